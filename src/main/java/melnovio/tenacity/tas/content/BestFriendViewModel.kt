/*
 * Serves a paged list of best friends through Paging, keeping every loaded item in listData so a
 * refresh can reuse it instead of fetching again. Each data source built by the Pager below reads
 * and writes the shared useCache, lastPage and listData state. requestByKey turns the request into
 * a suspend call that never fails, since errors become an empty list, and an empty append result
 * is what ends paging.
 */
package melnovio.tenacity.tas.content

import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.liveData
import melnovio.tenacity.tas.model.BestFriendInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import androidx.lifecycle.ViewModel
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class BestFriendViewModel : ViewModel() {
    /**
     * Only page 1 requests set this true; success, failure and every Refresh set it back to false.
     */
    val loading = MutableLiveData<Boolean>()
    val listData = MutableLiveData<List<BestFriendInfo>>()

    /**
     * Reads as empty before anything is loaded, so the cache checks in Refresh then fetch page 1.
     */
    val bestFriends get() = listData.value ?: emptyList()

    /**
     * Cleared by disableCache for a single refresh only, because Refresh sets it back to true.
     */
    private var useCache = true
    /**
     * Highest page number whose items are held in listData.
     */
    private var lastPage = 1
    fun disableCache() {
        useCache = false
    }

    private suspend fun requestByKey(pageNo: Int): List<BestFriendInfo> {
        logDebug { "requestByKey $pageNo" }
        // Suspends until the success or failure callback resumes it, so callers see a failed
        // request as an empty page.
        return suspendCancellableCoroutine { cont ->
            getIoScope().launch(Dispatchers.IO) {
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) { loading.value = true }
                }
                processRequest { api.userBestFriendList(pageNo) }
                    .onSuccess {
                        withContext(Dispatchers.Main) { loading.value = false }
                        // 更新缓存
                        if (pageNo == 1) {
                            // Only the first page is posted to getBestFriendList.
                            getBestFriendList().postValue(it ?: emptyList())
                        }
                        cont.resume(it ?: emptyList())
                    }
                    .onFailure {
                        withContext(Dispatchers.Main) { loading.value = false }
                        cont.resume(emptyList())
                    }
            }
        }
    }

    fun createDataSource(): PagingSource<Int, BestFriendInfo> {
        return object : PagingSource<Int, BestFriendInfo>() {
            override fun getRefreshKey(state: PagingState<Int, BestFriendInfo>): Int? {
                return 1
            }

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BestFriendInfo> {
                return when (params) {
                    is LoadParams.Refresh -> {
                        // Example: with the cache on and pages 1 to 3 held, lastPage is 3, so
                        // nextKey is 4 and the cached list is returned with no request; with the
                        // cache off, page 1 is fetched and nextKey is 2.
                        val nextKey = if (useCache && bestFriends.isNotEmpty()) lastPage + 1 else 2
                        val data = if (useCache) {
                            // 优先使用缓存
                            bestFriends.ifEmpty {
                                // 缓存为空
                                requestByKey(1)
                            }
                        } else {
                            // 缓存已禁用，直接请求第一页
                            requestByKey(1)
                        }
                        listData.value = data
                        loading.value = false
                        // 重置，缓存可用
                        useCache = true
                        // The next append requests the page after the last one held.
                        lastPage = nextKey - 1
                        LoadResult.Page(data, null, nextKey)
                    }

                    is LoadParams.Append -> {
                        val key = params.key
                        val data = requestByKey(key)
                        // An empty page, including one from a failed request, is reported as an
                        // Error, which stops appending.
                        if (data.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // Adds the page to the held list so a later Refresh can replay all
                            // loaded pages.
                            val arr = bestFriends.toMutableList()
                            arr += data
                            listData.value = arr
                            lastPage = key
                            // Example: key 4 gives previous key 3 and next key 5.
                            LoadResult.Page(data, key - 1, key + 1)
                        }
                    }

                    is LoadParams.Prepend -> LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    /**
     * PagingConfig(1) sets a page size of one, and the factory gives each new data source this
     * view model's shared state.
     */
    val pagingData = Pager(PagingConfig(1), null) { createDataSource() }.liveData
}
