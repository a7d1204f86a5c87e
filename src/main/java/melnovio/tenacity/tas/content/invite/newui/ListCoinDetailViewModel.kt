/*
 * Serves a paged list of coin history records to the UI and keeps every loaded record in a cached
 * list. A Pager wraps a PagingSource whose keys pair a page number with the id of an edge record.
 * On refresh, the source reuses the cached list when it is not empty and otherwise requests page
 * 1. On append, it requests the next page and adds it to the cache. requestByKey turns the request
 * into a suspending call, and clearHistory empties the cache so the next refresh requests page 1
 * again.
 */
package melnovio.tenacity.tas.content.invite.newui

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import kotlinx.coroutines.launch
import androidx.paging.PagingConfig
import androidx.paging.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.CoinHistoryInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.getIoScope
import core.logDebug

class ListCoinDetailViewModel : ViewModel() {
    /**
     * Set to false when a request finishes, whether it succeeds or fails; nothing here sets it to
     * true.
     */
    val loadingState = MutableLiveData<Boolean>()
    private val historyList = MutableLiveData<List<CoinHistoryInfo>>()
    /**
     * The load ignores params.loadSize, so each page holds whatever one request returns, whatever
     * pageSize says.
     */
    private val _pagingData: LiveData<PagingData<CoinHistoryInfo>> = Pager(
        config = PagingConfig(pageSize = 1),
    ) {
        dataSource()
    }.liveData

    val pagingData get() = _pagingData

    // Key: first = page number, second = id of the edge item used as the request cursor
    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, CoinHistoryInfo>() {
        // Always restarts at page 1 with no cursor and ignores the scroll position held in state.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, CoinHistoryInfo>): Pair<Int, Int?>? = Pair(1, null)

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, CoinHistoryInfo> {
            return when (params) {
                is PagingSource.LoadParams.Prepend -> return LoadResult.Error(Exception("no more data"))
                is PagingSource.LoadParams.Append -> {
                    val key = params.key
                    // Example: key (2, 57) requests page 2 with cursor 57, and the next key
                    // becomes (3, id of that page's last record).
                    val history = requestByKey(key.first, key.second)
                    // An empty page, including one from a failed request, ends appending with an
                    // error.
                    if (history.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        val newList = this@ListCoinDetailViewModel.history.toMutableList()
                        newList.addAll(history)
                        historyList.value = newList
                        LoadResult.Page(history, Pair(key.first - 1, history.firstOrNull()?.id), Pair(key.first + 1, history.lastOrNull()?.id))
                    }
                }

                is PagingSource.LoadParams.Refresh -> {
                    // A non-empty cache is shown as is, without a request.
                    var history = this@ListCoinDetailViewModel.history
                    if (history.isEmpty()) history = requestByKey(1, null)
                    historyList.value = history
                    if (history.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // A null previous key stops any prepend after a refresh.
                        LoadResult.Page(history, null, Pair(2, history.lastOrNull()?.id))
                    }
                }
            }
        }
    }

    private suspend fun requestByKey(pageNo: Int, lastId: Int?): List<CoinHistoryInfo> {
        logDebug { "requestByKey $pageNo $lastId" }
        val resultList = suspendCancellableCoroutine<List<CoinHistoryInfo>> { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest { api.outCoinHistory(lastId, 0, pageNo) }
                    .onSuccess { list ->
                        withContext(Dispatchers.Main) { loadingState.value = false }
                        // A null list from a successful request counts as empty.
                        continuation.resumeWith(Result.success(list ?: emptyList()))
                    }
                    .onFailure {
                        withContext(Dispatchers.Main) { loadingState.value = false }
                        // A failure resumes with an empty list rather than an exception, so load
                        // treats it as the end of the data.
                        continuation.resumeWith(Result.success(emptyList()))
                    }
            }
        }
        return resultList
    }

    fun clearHistory() {
        historyList.value = emptyList()
    }

    /**
     * A null value reads as an empty list.
     */
    val history: List<CoinHistoryInfo> get() = historyList.value ?: emptyList()
}
