/*
 * Pages through one kind of coin history for a list screen. Paging drives the source built in
 * dataSource. Its load calls requestByKey, which runs the matching API request on an IO scope and
 * hands the result back through a suspended continuation. Every loaded page is also added to the
 * coins list, so a later refresh serves that list instead of requesting again, and clearCoins
 * empties it so the next refresh fetches page one afresh. Keys pair a page number with the id of
 * the last item seen.
 */
package melnovio.tenacity.tas.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import melnovio.tenacity.tas.model.CoinHistoryInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The type string fixed at construction picks the history endpoint and flag that every request
 * uses.
 */
class ListCoinViewModel(private val type: String) : ViewModel() {

    /**
     * Set to false on the main thread after each request ends, whether it succeeded or failed.
     */
    val loading = MutableLiveData<Boolean>()

    private val coins: MutableLiveData<List<CoinHistoryInfo>> =
        MutableLiveData()

    /**
     * Returns an empty list while nothing has been stored.
     */
    fun getCoins() = (coins.value ?: emptyList())


    fun clearCoins() {
        coins.value = emptyList()
    }

    // Loads one page of this model's coin history; a failed request yields an empty list.
    private suspend fun requestByKey(pageNo: Int, lastId: Int?): List<CoinHistoryInfo> {
        logDebug {
            "requestByKey $pageNo $lastId"
        }
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest {
                    // Cost keys send type 1 and Take keys send type 0. Any other string falls to
                    // assistCoinHistory with type 1. Every request asks for 20 items after lastId.
                    when (type) {
                        "inCoinCost" -> {
                            api.inCoinHistory(type = 1, lastId = lastId, pageSize = 20)
                        }

                        "inCoinTake" -> {
                            api.inCoinHistory(
                                lastId = lastId, type = 0, pageSize = 20
                            )
                        }

                        "assistCoinTake" -> {
                            api.assistCoinHistory(
                                lastId = lastId, type = 0, pageSize = 20
                            )
                        }

                        "outCoinCost" -> {
                            api.outCoinHistory(lastId = lastId, type = 1, pageSize = 20)
                        }

                        "outCoinTake" -> {
                            api.outCoinHistory(type = 0, lastId = lastId, pageSize = 20)
                        }

                        else -> {
                            api.assistCoinHistory(type = 1, lastId = lastId, pageSize = 20)
                        }
                    }
                }.onSuccess { info -> withContext(Dispatchers.Main) {
                    loading.value = false
                }
                    // A null success body is treated as an empty page.
                    continuation.resume(info ?: emptyList()) }
                    .onFailure {
                        withContext(Dispatchers.Main) {
                            loading.value = false
                        }
                        continuation.resume(emptyList())
                    }
            }

        }
    }

    /**
     * The PagingConfig page size of 1 is not passed on, so each request still asks for 20 items.
     */
    val pagingData = Pager(config = PagingConfig(1), pagingSourceFactory = { dataSource() })
            .liveData
    
    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, CoinHistoryInfo>() {

        // A refresh always starts again from the first page.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, CoinHistoryInfo>): Pair<Int, Int?>? {
            return 1 to null
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, CoinHistoryInfo> {
            return when (params) {
                is LoadParams.Append -> {
                    // Example: a key of 2 to 57 requests items after id 57. Twenty results ending
                    // at id 77 give the next key 3 to 77. An empty result ends paging.
                    requestByKey(params.key.first, params.key.second).let {
                        if (it.isNotEmpty()) {
                            // coins.value is assigned directly, which LiveData allows only on the
                            // main thread.
                            getCoins().toMutableList().let { history ->
                                history.addAll(it)
                                coins.value = history
                            }
                            LoadResult.Page(prevKey = (params.key.first - 1) to it.firstOrNull()?.id,
                                nextKey = (params.key.first + 1) to it.lastOrNull()?.id,
                                data = it)
                        } else LoadResult.Page(prevKey = null, nextKey = null, data = emptyList())
                    }
                }

                is LoadParams.Prepend -> {
                    // Returns an empty page with no keys, so loading never runs backwards.
                    LoadResult.Page(prevKey = null, nextKey = null, data = emptyList())
                }

                is LoadParams.Refresh -> {
                    // A non-empty stored list is served as the first page without a request, so
                    // everything appended so far comes back as one page.
                    getCoins().let { beforeList ->
                        when {
                            beforeList.isEmpty() -> {
                                requestByKey(
                                    1, null
                                )
                            }

                            else -> {
                                beforeList
                            }
                        }
                    }.let {
                        coins.value = it
                        if (it.isNotEmpty()) {
                            // Paging continues as page 2 after the last id in the list.
                            LoadResult.Page(prevKey = null,
                                nextKey = 2 to it.lastOrNull()?.id,
                                data = it)
                        } else LoadResult.Page(prevKey = null, nextKey = null, data = emptyList())
                    }
                }
            }
        }
    }

    /**
     * Needed because the view model takes a constructor argument that the default factory cannot
     * supply.
     */
    class Factory(private val type: String) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ListCoinViewModel(type) as T
        }
    }

}
