/*
 * Pages a visitor list through a Pager-backed LiveData while copying every loaded item into
 * visitors. Each PagingSource load calls fetchPage, which turns a request launched on the app
 * scope into a suspend result and treats failure as an empty page. A refresh reuses the cached
 * list unless clearRefreshNeeded was called since the last refresh, and any empty result ends
 * paging with an error.
 */
package az.tas.maple.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import az.tas.maple.api
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.liveData
import az.tas.maple.hc.Dispatchers
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import core.appScope
import core.log
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class VisitorViewModel : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val visitors = MutableLiveData<List<UserInfo>>()
    /**
     * Read only by Refresh; when false the next refresh fetches page 1 even if a cached list
     * exists, and every refresh sets it back to true.
     */
    private var refreshNeeded = true

    suspend fun fetchPage(pageNo: Int): List<UserInfo> {
        log { "requestByKey $pageNo" }
        // Suspends until the launched request resumes the continuation; the failure path resumes
        // with an empty list, so callers see an error the same as an empty page.
        return suspendCancellableCoroutine { continuation ->
            appScope.launch(Dispatchers.Main) {
                processRequest {
                    api.getVisitors(pageNo, pageNo)
                }.onSuccess {
                    withContext(Dispatchers.IO) {
                        loading.postValue(false)
                    }
                    // A null body becomes an empty list.
                    continuation.resume(it ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.IO) {
                        loading.postValue(false)
                    }
                    continuation.resume(emptyList())
                }
            }
        }
    }

    val cachedVisitors: List<UserInfo>
        get() = visitors.value ?: listOf()

    fun clearRefreshNeeded() {
        refreshNeeded = false
    }

    private fun createDataSource() = object : PagingSource<Int, UserInfo>() {

        override fun getRefreshKey(state: PagingState<Int, UserInfo>): Int? {
            // Every refresh restarts at page 1, whatever the scroll position.
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    val nextPageNo = 1
                    // Reuse the cached list when allowed and present, otherwise fetch the first page
                    val result =
                        if (refreshNeeded && cachedVisitors.isNotEmpty()) {
                            cachedVisitors
                        } else {
                            fetchPage(nextPageNo)
                        }
                    visitors.postValue(result)
                    loading.postValue(false)
                    refreshNeeded = true
                    // An empty first page is reported as an error, not as an empty Page.
                    if (result.isEmpty()) return LoadResult.Error(Exception("no more data"))
                    LoadResult.Page(
                        result,
                        prevKey = nextPageNo,
                        nextKey = nextPageNo + 1
                    )
                }
                is LoadParams.Append -> {
                    val nextPageNo = params.key
                    val result = fetchPage(nextPageNo)
                    if (result.isEmpty()) return LoadResult.Error(Exception("no more data"))
                    // Builds the full mirrored list, e.g. 20 cached items plus a 20-item page 2
                    // posts 40.
                    val tmp = cachedVisitors.toMutableList().apply {
                        this.addAll(result)
                    }
                    visitors.postValue(tmp)
                    LoadResult.Page(
                        result,
                        prevKey = nextPageNo,
                        nextKey = nextPageNo + 1
                    )
                }

                is LoadParams.Prepend -> {
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    /**
     * The factory builds a new source on each invalidation, while refreshNeeded and visitors live
     * on in the view model.
     */
    fun getPagingData(): LiveData<PagingData<UserInfo>> = Pager(PagingConfig(pageSize = 1), pagingSourceFactory = {
        createDataSource()
    }).liveData
}
