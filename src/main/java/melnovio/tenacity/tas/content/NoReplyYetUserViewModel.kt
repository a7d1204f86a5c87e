/*
 * Pages NoReplyYetUserInfo items while keeping the accumulated list in userList, which the paging
 * source both reads and writes. A refresh reuses that list unless invalidateCache was called
 * first; otherwise it fetches page 1. Each append fetches the page after the last loaded one and
 * adds it to userList. requestByKey wraps the request as a suspend call and drives loadingState
 * for page 1.
 */
package melnovio.tenacity.tas.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.NoReplyYetUserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 未回复用户列表 ViewModel
 */
class NoReplyYetUserViewModel : ViewModel() {
    /**刷新状态*/
    val loadingState = MutableLiveData<Boolean>()

    /**当前用户列表*/
    val userList = MutableLiveData<List<NoReplyYetUserInfo>>()

    /**是否使用缓存*/
    private var useCache = true

    /**下一页页码*/
    private var nextPageKey = 2

    /**分页数据*/
    val pagingData: LiveData<PagingData<NoReplyYetUserInfo>> =
        Pager(
            PagingConfig(pageSize = 1),
            initialKey = null
        ) {
            // The factory runs on every invalidation, so each new source shares useCache,
            // nextPageKey and userList instead of starting empty.
            createDataSource()
        }.liveData

    /**
     * 创建 PagingSource
     */
    private fun createDataSource(): PagingSource<Int, NoReplyYetUserInfo> {
        return object : PagingSource<Int, NoReplyYetUserInfo>() {
            /**
             * Every refresh restarts at key 1; the Refresh branch ignores its key and picks the
             * cache or page 1 itself.
             */
            override fun getRefreshKey(state: PagingState<Int, NoReplyYetUserInfo>): Int {
                return 1
            }

            override suspend fun load(
                params: LoadParams<Int>
            ): LoadResult<Int, NoReplyYetUserInfo> {
                when (params) {
                    is LoadParams.Refresh -> {
                        // Computed before any fetch: with useCache true and, say, 30 cached items,
                        // no request is made and all 30 come back as one page.
                        val fromCache = useCache && currentList().isNotEmpty()
                        val list = if (useCache) {
                            val cached = currentList()
                            if (cached.isEmpty()) requestByKey(1) else cached
                        } else {
                            requestByKey(1)
                        }
                        userList.value = list
                        loadingState.value = false
                        // Only the refresh right after invalidateCache bypasses the cache.
                        useCache = true
                        // A network refresh covers page 1, so the next append asks for page 2; a
                        // cached refresh continues after the last loaded page. The
                        // previous key is never used because prepends always fail.
                        if (!fromCache) {
                            nextPageKey = 2
                        }
                        return LoadResult.Page(list, null, nextPageKey)
                    }

                    is LoadParams.Append -> {
                        val list = requestByKey(params.key)
                        // requestByKey also returns an empty list on failure, so a failed append
                        // ends paging just like a real last page.
                        if (list.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }
                        val newList = currentList().toMutableList().apply {
                            addAll(list)
                        }
                        userList.value = newList
                        // Loading key 3 leaves nextPageKey at 4, which a later cached refresh
                        // returns as its next key.
                        nextPageKey = params.key + 1
                        return LoadResult.Page(list, params.key - 1, params.key + 1)
                    }

                    is LoadParams.Prepend -> {
                        // Pages are only added at the end.
                        return LoadResult.Error(Exception("no more data"))
                    }
                }
            }
        }
    }

    /**
     * 根据页码请求用户列表
     */
    private suspend fun requestByKey(pageNo: Int): List<NoReplyYetUserInfo> {
        logDebug { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                // Only page 1 turns the loading indicator on; both result branches turn it off.
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loadingState.value = true
                    }
                }
                val result = processRequest {
                    api.userNoReplyYetUserList(page = pageNo)
                }
                result.onSuccess { body ->
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    if (pageNo == 1) {
                        // A null body is passed on as an empty list.
                        getNoReplyYetList().postValue(body ?: emptyList())
                    }
                    continuation.resume(body ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    // Errors are not thrown, so callers cannot tell a failure from an empty page.
                    continuation.resume(emptyList())
                }
            }
        }
    }

    /**
     * 获取当前列表
     */
    fun currentList(): List<NoReplyYetUserInfo> {
        // Null before the first load, so callers get an empty list.
        return userList.value ?: emptyList()
    }

    /**
     * 下次刷新不使用缓存
     */
    fun invalidateCache() {
        // Affects only the next Refresh, so it must be called before the refresh is triggered.
        useCache = false
    }
}
