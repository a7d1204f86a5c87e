/*
 * Serves one user's feed to a paging list and applies like and delete actions to a cached copy of
 * the loaded items. Pager asks dataSource for a PagingSource whose load calls requestByKey, which
 * suspends until a network request launched on an IO scope resumes it with a list. Each loaded
 * page is added to feedList; like and delete rewrite that cache on the main thread and then
 * refresh the adapter. loading is true while the first page, a like or a delete request is in
 * flight.
 */
package melnovio.tenacity.tas.content.user

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class UserFeedViewModel(private val userId: Int) : ViewModel() {
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds every item loaded so far across pages, read through feeds, which yields an empty list
     * while unset.
     */
    private val feedList: MutableLiveData<List<FeedDetailInfo>> = MutableLiveData()

    fun like(info: FeedDetailInfo?, adapter: UserFeedAdapter) {
        info ?: return

        loading.value = true
        getIoScope().launch(Dispatchers.IO) {
            // Toggles the state: any isPraise other than 1 sends 1, and 1 sends 0.
            val action = if (info.isPraise != 1) 1 else 0
            processRequest { api.praiseDynamic(info.dynamicId, action) }.onSuccess {
                withContext(Dispatchers.Main) {
                    val dataList = feeds.toMutableList()
                    // indexOf matches by equals, so if the cached item no longer equals info the
                    // index is -1 and the cache is left as is; e.g. a null count with action 0
                    // gives maxOf(0, 0 - 1) = 0.
                    val index = dataList.indexOf(info)
                    if (index != -1) {
                        dataList[index] = info.copy(
                            isPraise = action,
                            // 防止出现负数点赞
                            dynamicPraiseNum = maxOf(
                                0,
                                (info.dynamicPraiseNum ?: 0) + if (action == 1) 1 else -1
                            )
                        )
                        feedList.value = dataList
                        // Refreshing invalidates the paging source, so Pager builds a new one from
                        // dataSource and loads again with a Refresh.
                        adapter.refresh()
                    }
                    loading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    fun delete(info: FeedDetailInfo?, adapter: UserFeedAdapter) {
        info ?: return

        loading.value = true
        getIoScope().launch(Dispatchers.IO) {

            processRequest { api.deleteDynamic(info.dynamicId) }.onSuccess {
                withContext(Dispatchers.Main) {
                    val dataList = feeds.toMutableList()
                    // Removes the first item equal to info, and does nothing if none matches.
                    dataList.remove(info)
                    feedList.value = dataList
                    adapter.refresh()
                    loading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    val feeds: List<FeedDetailInfo>
        get() = feedList.value ?: emptyList()

    /**
     * 用于对paging-lib提供数据
     */
    private suspend fun requestByKey(pageNo: Int): List<FeedDetailInfo> {
        logDebug { "requestByKey $pageNo" }
        // The caller stays suspended until one of the two resume calls runs; a failure resumes
        // with an empty list, so load treats it the same as running out of data.
        return suspendCancellableCoroutine { cont ->
            getIoScope().launch(Dispatchers.IO) {
                // Only the first page drives the loading flag, so appending later pages shows no
                // indicator.
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loading.value = true
                    }
                }
                processRequest {
                    api.userFeedList(
                        userId,
                        pageNo
                    )
                }.onSuccess { data ->
                    if (pageNo == 1) {
                        withContext(Dispatchers.Main) {
                            loading.value = false
                        }
                    }
                    cont.resume(data ?: emptyList())
                }.onFailure {
                    if (pageNo == 1) {
                        withContext(Dispatchers.Main) {
                            loading.value = false
                        }
                    }
                    cont.resume(emptyList())
                }
            }
        }
    }


    /**
     * 提供分页数据
     */
    val pagingData: LiveData<PagingData<FeedDetailInfo>> = Pager(
        PagingConfig(pageSize = 1),
        initialKey = null, pagingSourceFactory = { dataSource() }
    ).liveData


    /**
     * Pager calls this factory for the first load and again after each invalidation.
     */
    private fun dataSource() = object : PagingSource<Int, FeedDetailInfo>() {

        override fun getRefreshKey(state: PagingState<Int, FeedDetailInfo>): Int? {
            // Every refresh restarts at page 1, whatever the scroll position.
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FeedDetailInfo> {
            val nextPage: Int = when (params) {
                is LoadParams.Refresh -> {
                    // On refresh page 1 is always requested again and replaces the cached feeds.
                    val list = run {
                        ArrayList<FeedDetailInfo>().apply {
                            val result = requestByKey(1)
                            addAll(result)
                        }
                    }
                    // A refresh replaces the whole cache rather than adding to it.
                    feedList.value = list
                    return if (list.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // Page 1 was just loaded, so the next append asks for page 2.
                        LoadResult.Page(list, prevKey = null, nextKey = 1 + 1)
                    }
                }

                is LoadParams.Append -> params.key

                is LoadParams.Prepend -> return LoadResult.Error(Exception("no more data"))

            }

            // 直接处理结果
            val result = requestByKey(nextPage)
            // An empty page ends appending with an Error.
            if (result.isEmpty()) {
                return LoadResult.Error(Exception("no more data"))
            } else {
                val list = feeds.toMutableList()
                list.addAll(result)
                feedList.value = list
                // Only the new page goes to Paging while the cache keeps all pages; e.g. page 2
                // gives prevKey 1 and nextKey 3.
                return LoadResult.Page(result, nextPage - 1, nextPage + 1)
            }
        }

    }

    class UserFeedViewModelFactory(private val userId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a UserFeedViewModel for the stored userId,
            // hence the unchecked cast.
            return UserFeedViewModel(userId) as T
        }
    }
}
