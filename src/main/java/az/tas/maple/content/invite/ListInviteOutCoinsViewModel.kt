/*
 * Loads a user's invite coin records from the API page by page into a Paging pager, and keeps a
 * copy of every loaded row in the invites LiveData. getPagingData builds a pager whose DataSource
 * calls requestByKey with a page number. Refresh starts at page 1, and each append asks for the
 * next key. The invites list acts as a shared cache: refresh reuses it unless disableLoadMore was
 * called first, and each append adds to it. An empty page stops loading with an error result.
 */
package az.tas.maple.content.invite

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import az.tas.maple.builders.launch
import az.tas.maple.coroutines.Dispatchers
import az.tas.maple.coroutines.suspendCancellableCoroutine
import az.tas.maple.coroutines.withContext
import az.tas.maple.getApi
import az.tas.maple.lifecycle.BaseViewModel
import az.tas.maple.lifecycle.MutableLiveData
import az.tas.maple.model.SelfInviteUserOutCoinInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.paging.PagingConfig
import az.tas.maple.paging.toLiveData
import core.appScope
import core.log
import kotlin.coroutines.resume

class ListInviteOutCoinsViewModel : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val invites = MutableLiveData<List<SelfInviteUserOutCoinInfo>>()

    /**
     * Turns the launched request into a suspend call. The job resumes with the page, or with an
     * empty list on failure or null data, so callers treat an empty list as the end. Each page
     * asks for 20 rows.
     */
    private suspend fun requestByKey(key: Int): List<SelfInviteUserOutCoinInfo> {
        log {
            "requestByKey $key"
        }
        return suspendCancellableCoroutine { action ->
            appScope().launch(Dispatchers.IO) {
                processRequest {
                    getApi().getSelfInviteOutCoins(key, 20)
                }.onSuccess {
                    // loading is set to false on the main thread before resuming, on both success
                    // and failure.
                    withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    action.resume(it ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    action.resume(emptyList())
                }
            }
        }
    }

    // 產生 DataSource
    private fun newDataSource(): DataSource {
        return DataSource()
    }

    /**
     * Returns the cached rows, or an empty list before anything has loaded.
     */
    fun getInviteList(): List<SelfInviteUserOutCoinInfo> {
        return invites.value ?: emptyList()
    }

    /**
     * disableLoadMore sets this to false so the next refresh skips the cache and fetches page 1
     * again.
     */
    private var hasMore: Boolean = true

    fun disableLoadMore() {
        hasMore = false
    }

    inner class DataSource : PagingSource<Int, SelfInviteUserOutCoinInfo>() {

        /**
         * Every refresh restarts from page 1, whatever the scroll position.
         */
        override fun getRefreshKey(state: PagingState<Int, SelfInviteUserOutCoinInfo>): Int {
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SelfInviteUserOutCoinInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // 需要加载第一页数据
                    val result = if (hasMore) {
                        // When cached rows exist, refresh shows them without a network call.
                        getInviteList().ifEmpty {
                            requestByKey(1)
                        }
                    } else {
                        requestByKey(1)
                    }
                    invites.value = result
                    loading.value = false
                    // Resetting the flag here means disableLoadMore affects only the next refresh.
                    hasMore = true
                    if (result.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // nextKey 2 makes the first append request page 2.
                        LoadResult.Page(result, 0, 2)
                    }
                }
                is LoadParams.Prepend -> {
                    // Loading before the first page is never supported.
                    LoadResult.Error(Exception("no more data"))
                }
                is LoadParams.Append -> {
                    // 需要加载下一页数据
                    // 调用挂起函数请求下一页数据
                    val result = requestByKey(params.key)
                    // 加载成功，则递增当前页级
                    // 加载失败，返回加载错误结果 LoadResult.Error
                    if (result.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // Adds the new rows to a copy of the cached list and publishes it, so
                        // invites holds every page loaded so far.
                        getInviteList().toMutableList().let { _invites ->
                            _invites.addAll(result)
                            // 指定 key 值
                            invites.value = _invites
                            LoadResult.Page(
                                data = result,
                                prevKey = params.key - 1,
                                nextKey = params.key + 1
                            )
                        }
                    }
                }
            }
        }
    }

    fun getPagingData(): LiveData<PagingData<SelfInviteUserOutCoinInfo>> {
        val pager = Pager(
            PagingConfig(pageSize = 1),
            initialKey = null
        ) {
            // The factory creates a new DataSource for each invalidation, and each one shares this
            // view model's cache and flag.
            newDataSource()
        }
        return pager.toLiveData()
    }
}
