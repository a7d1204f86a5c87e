/*
 * Pages call history into a LiveData of PagingData while copying every loaded page into the
 * history LiveValue and driving the loading flag. The Pager calls the PagingSource from
 * dataSource, whose load fetches pages through requestByKey. requestByKey runs the request in a
 * coroutine launched on Dispatchers.IO and hands the result back through a cancellable
 * continuation. A refresh may reuse cached history while firstLoad is set, and disableFirstLoad
 * makes only the next refresh refetch page 1.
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
import az.tas.maple.model.CallHistoryInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.LiveValue
import core.getScope
import core.logDebug
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CallHistoryViewModel : BaseViewModel() {
    val loading = LiveValue<Boolean>()
    val history = LiveValue<List<CallHistoryInfo>>()
    /**
     * While true, a refresh returns the non-empty currentHistory instead of fetching; each refresh
     * sets it back to true.
     */
    private var firstLoad = true

    val currentHistory: List<CallHistoryInfo>
        get() = history.value ?: emptyList()

    fun disableFirstLoad() {
        firstLoad = false
    }

    /**
     * Turns any outcome into a list: a null success body or a failure both resume with an empty
     * list. The loading flag is raised only for page 1 but lowered after every request.
     */
    private suspend fun requestByKey(pageNo: Int): List<CallHistoryInfo> {
        logDebug {
            "requestByKey $pageNo"
        }

        return suspendCancellableCoroutine { continuation ->
            getScope().launch(Dispatchers.IO) {
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loading.value = true
                    }
                }

                val result = processRequest {
                    getApi().getCallHistory(pageNo)
                }

                result.onSuccess {
                    withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    continuation.resume(it ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    continuation.resume(emptyList())
                }
            }
        }
    }

    private fun dataSource() = object : PagingSource<Int, CallHistoryInfo>() {

        override fun getRefreshKey(state: PagingState<Int, CallHistoryInfo>): Int? {
            // Every refresh restarts at page 1, whatever the scroll position.
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CallHistoryInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    val loadedItems =
                        if (firstLoad) {
                            // Reuse the already loaded history unless there is none yet
                            val cached = currentHistory
                            if (cached.isEmpty()) {
                                requestByKey(1)
                            } else {
                                cached
                            }
                        } else {
                            requestByKey(1)
                        }

                    history.value = loadedItems
                    // On the cached path requestByKey never runs, so this still leaves loading
                    // false.
                    loading.value = false
                    firstLoad = true
                    // A null previous key stops prepends, and next key 2 makes the first append
                    // fetch page 2.
                    LoadResult.Page(loadedItems, null, 2)
                }

                is LoadParams.Append -> {
                    val key = params.key
                    val loadedItems = requestByKey(key)

                    if (loadedItems.isNotEmpty()) {
                        val newHistory = currentHistory.toMutableList()
                        newHistory.addAll(loadedItems)
                        history.value = newHistory

                        // For key 3 this gives previous key 2 and next key 4.
                        LoadResult.Page(loadedItems, key - 1, key + 1)
                    } else {
                        // An empty page, including a failed request, ends appending with an error
                        // instead of an empty page.
                        LoadResult.Error(Exception("no more data"))
                    }
                }

                is LoadParams.Prepend -> {
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

    val pagingData: LiveData<PagingData<CallHistoryInfo>>
        get() = Pager(PagingConfig(pageSize = 1)) {
            dataSource()
        }.liveData
}
