/*
 * Exposes a paged best-friend list to the UI, keeping every loaded page in bestFriends and a
 * loading flag alongside it. getPagingData builds a Pager whose factory creates a new DataSource
 * on each refresh. DataSource.load obtains pages through requestByKey, which runs the API call on
 * the app scope and resumes with the page or an empty list. A refresh reuses the cached list while
 * initialLoadDone is set; resetInitialLoad forces page 1 to be fetched again.
 */
package az.tas.maple.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.model.BestFriendInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import core.appScope
import core.debugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class BestFriendViewModel : BaseViewModel() {
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val bestFriends: MutableLiveData<List<BestFriendInfo>> = MutableLiveData<List<BestFriendInfo>>()

    /**
     * Starts as true, so the first refresh may reuse whatever bestFriends already holds.
     */
    private var initialLoadDone  = true
    /**
     * Highest page merged into bestFriends; a refresh that reuses the cached list continues
     * appending from lastPage + 1.
     */
    private var lastPage = 1

    suspend fun requestByKey(pageNo : Int) : List<BestFriendInfo> {
        debugLog { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.Main){
                // Only the first page toggles the loading flag on and persists its result.
                if (pageNo == 1)  withContext(Dispatchers.IO) {  loading.update(true)  }
                processRequest { getApi().fetchBestFriends(pageNo) }.onSuccess{
                    withContext(Dispatchers.IO) { loading.update(false) }
                    if (pageNo == 1)  getBestFriendList().saveList(it ?: emptyList())
                    // A null body is resumed as an empty list, the same as a page with no entries.
                    continuation.resume(it ?: emptyList())
                }.onFailure {it ->
                    withContext(Dispatchers.IO){
                        loading.update(false)
                    }
                    // A failed request also resumes with an empty list, which the Append branch
                    // treats as the end of the data.
                    continuation.resume( emptyList())
                }
            }
        }
    }

    fun getCurrentFriends(): List<BestFriendInfo> {
        return bestFriends.current() ?: emptyList()
    }

    fun resetInitialLoad() {
        this.initialLoadDone = false
    }

    // Paging data source for the best friend list
    inner class DataSource  : PagingSource<Int, BestFriendInfo>() {
        override fun getRefreshKey(state: PagingState<Int, BestFriendInfo>): Int? {
            // Every refresh restarts from page 1, whatever the current scroll position.
            return 1
        }

        override suspend fun load( params: LoadParams<Int>): LoadResult<Int, BestFriendInfo> {
            return when (params) {
                is LoadParams.Refresh<Int> -> {
                    // On initial load, use current friends if already loaded
                    val nextKey = if (initialLoadDone && getCurrentFriends().isNotEmpty()) lastPage + 1 else 2
                    val data = if (initialLoadDone) {
                        getCurrentFriends().ifEmpty { requestByKey(1) }
                    } else {
                        requestByKey(1)
                    }

                    bestFriends.update(data)
                    loading.update(false)

                    initialLoadDone = true
                    // Keeps lastPage as 3 in the cached case and sets it to 1 after a fresh fetch
                    // of page 1.
                    lastPage = nextKey - 1

                    LoadResult.Page(
                        data = data,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }

                is LoadParams.Append<Int> -> {
                    val nextPage = params.key
                    val data = requestByKey(nextPage)

                    // An empty page is returned as an error so the pager stops appending.
                    if (data.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // The new page is added to the cached list so that bestFriends holds every
                        // page loaded so far.
                        val currentList = getCurrentFriends().toMutableList()
                         currentList.addAll(data)
                        bestFriends.update(currentList)
                        lastPage = nextPage

                        LoadResult.Page(
                            data = data,
                            prevKey = nextPage - 1,
                            nextKey = nextPage + 1
                        )
                    }
                }

                is LoadParams.Prepend<Int> -> {
                    // Loading before page 1 is not supported.
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }


    fun createDataSource(): DataSource {
        return DataSource()
    }

    fun getPagingData(): LiveData<PagingData<BestFriendInfo>> {
        return Pager(
            PagingConfig(pageSize = 1) ,
            pagingSourceFactory = { createDataSource() }
        ).liveData
    }

}
