/*
 * Keeps the user's call history both as a paged stream and as a growing cached list in
 * historyList, so that a newly built paging source can reuse pages that were already fetched.
 * Every pager load goes through one paging source, which fetches pages with requestByKey and
 * records the next page number in nextPageKey. loadingState is raised only for page-1 fetches.
 */
package melnovio.tenacity.tas.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import melnovio.tenacity.tas.model.CallHistoryInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CallHistoryViewModel :ViewModel(){
    val loadingState = MutableLiveData<Boolean>()
    val historyList = MutableLiveData<List<CallHistoryInfo>>()
    /**
     * While true, a refresh may serve historyList. Each refresh sets it back to true, so
     * ignoreCache affects only one refresh.
     */
    private var needsInitialLoad = true
    /**
     * The first page an append asks for after a refresh that was served from the cache; it stays
     * one past the last page appended.
     */
    private var nextPageKey = 2

    val historyListOrEmpty : List<CallHistoryInfo>
        get() = historyList.value ?: emptyList()

    // The next refresh fetches page 1 again instead of reusing the cached list.
    fun ignoreCache() {
        needsInitialLoad = false
    }

    /**
     * Turns the request into a suspend call. It resumes with the fetched list, with an empty list
     * when the result is null, and with an empty list on failure, so callers see a failure as no
     * data.
     */
    private suspend fun requestByKey(pageNo:Int): List<CallHistoryInfo> {
        logDebug { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                if(pageNo==1){
                    withContext(Dispatchers.Main) {
                        loadingState.value =true
                    }
                }
                processRequest {
                    api.userCallHistory(pageNo)
                }.onSuccess {
                    withContext(Dispatchers.Main) {
                        loadingState.value =false
                    }
                    continuation.resume(it?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loadingState.value =false
                    }
                    continuation.resume(emptyList())
                }
            }
        }
    }
    /**
     * The factory builds a new source on each invalidation, which is why the cache and the page
     * counter live in the view model and not in the source.
     */
    val pagingData: LiveData<PagingData<CallHistoryInfo>> = Pager(
        PagingConfig(pageSize = 1),
        null) {
        dataSource()
    }.liveData

    private fun dataSource()  = object  : PagingSource<Int, CallHistoryInfo>(){
        override fun getRefreshKey(state: PagingState<Int, CallHistoryInfo>): Int? {
            // Every refresh starts from the cache or from page 1, whatever the scroll position.
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CallHistoryInfo> {
            return when(params){
                is LoadParams.Refresh->{
                    val initialLoad = if (needsInitialLoad && historyListOrEmpty.isNotEmpty()){
                        historyListOrEmpty
                    } else {
                        // A fresh page 1 replaces all cached pages, so the counter restarts at 2.
                        nextPageKey = 2
                        requestByKey(1)
                    }
                    historyList.value =  initialLoad
                    loadingState.value = false
                    needsInitialLoad = true
                    // A refresh from the network counts as page 1; a refresh from the cache
                    // continues after the last cached page.
                    LoadResult.Page(initialLoad, null,nextPageKey)
                }
                is LoadParams.Append->{
                    val data  = requestByKey(params.key)
                    // An empty result, including one from a failed request, ends appending with an
                    // error.
                    if(data.isEmpty()){
                        LoadResult.Error(Exception("no more data"))
                    }else {
                        val  newCachedData = historyListOrEmpty.toMutableList().apply {
                            addAll(data)
                        }
                        historyList.value = newCachedData
                        // For example, appending key 3 sets this to 4, so a later refresh served
                        // from the cache continues at page 4.
                        nextPageKey = params.key + 1
                        LoadResult.Page(data,params.key-1,params.key+1)
                    }
                }
                is LoadParams.Prepend->{
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }
}
