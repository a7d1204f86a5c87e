/*
 * Pages the coin history of one coin type from the API into a Paging pager exposed as live data.
 * The pager's source loads each page through fetchPage, which suspends until a request launched on
 * the app scope finishes; a failure resumes with an empty list. A refresh reuses the list kept in
 * coinHistory unless invalidateCache was called first, and each append adds its page to that list.
 * An empty result ends paging with an error rather than an empty page.
 */
package az.tas.maple.content

import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.liveData
import az.tas.maple.ga.launch
import az.tas.maple.getApi
import az.tas.maple.hc.h
import az.tas.maple.hc.suspendCancellableCoroutine
import az.tas.maple.hc.withContext
import az.tas.maple.model.CoinHistoryInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.ViewModel
import az.tas.maple.z.ViewModelProvider
import az.tas.maple.z.hx
import core.appScope
import core.log
import kotlin.coroutines.resume

@Suppress("UNCHECKED_CAST")
class ListCoinViewModel(private val coinType: String) : ViewModel() {
    val loading = hx<Boolean>()
    val coinHistory = hx<List<CoinHistoryInfo?>>()
    /**
     * When true, the next refresh returns the kept list if it is non-empty instead of fetching.
     * Each refresh sets it back to true, so invalidateCache affects only one refresh.
     */
    private var useCache = true

    fun invalidateCache() {
        useCache = false
    }

    /**
     * The initial key is null and refresh ignores its key, so the first load always requests page
     * 1.
     */
    fun getPager() = Pager(
        PagingConfig(pageSize = 1),
        null
    ) {
        dataSource()
    }.liveData

    /**
     * Falls back to an empty list when no list has been stored yet.
     */
    fun getCurrent(): List<CoinHistoryInfo?> {
        return coinHistory.eT() ?: emptyList()
    }

    private suspend fun fetchPage(pageNo: Int, lastId: Int?): List<CoinHistoryInfo?> {
        log { "requestByKey $pageNo $lastId" }
        // Both the success and the failure branch resume the continuation, so the caller is
        // resumed whichever way the request ends.
        return suspendCancellableCoroutine { cont ->
            appScope().launch(h.g1()) {
                processRequest<List<CoinHistoryInfo?>> {
                    with(getApi()) {
                        // Second argument is 1 for the "Cost" types and 0 for the "Take" types;
                        // any unknown coinType is treated as "assistCoinCost".
                        when (coinType) {
                            "inCoinCost" -> this.inCoinHistory(lastId, 1, pageNo)
                            "inCoinTake" -> this.inCoinHistory(lastId, 0, pageNo)
                            "assistCoinTake" -> this.assistCoinHistory(lastId, 0, pageNo)
                            "outCoinCost" -> this.outCoinHistory(lastId, 1, pageNo)
                            "outCoinTake" -> this.outCoinHistory(lastId, 0, pageNo)
                            else -> this.assistCoinHistory(lastId, 1, pageNo)
                        }
                    }
                }.onSuccess {
                    withContext(h.mM()) {
                        loading.jK(false)
                    }
                    // A null success body becomes an empty list, which load treats as the end of
                    // the data.
                    cont.resume(it ?: emptyList())
                }.onFailure {
                    withContext(h.mM()) {
                        loading.jK(false)
                    }
                    cont.resume(emptyList())
                }
            }
        }
    }

    /**
     * The cast is unchecked because modelClass is ignored, so this factory only suits requests for
     * ListCoinViewModel.
     */
    class Factory(private val coinType: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ListCoinViewModel(coinType) as T
        }
    }

    // Keys are (page number, id of the boundary item of the neighbouring page).
    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, CoinHistoryInfo?>() {
        // Refresh always restarts from page 1, whatever the current scroll position.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, CoinHistoryInfo?>): Pair<Int, Int?>? {
            return Pair(1, null)
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, CoinHistoryInfo?> {
            return when (params) {
                is LoadParams.Refresh<Pair<Int, Int?>> -> {
                    val list = if (useCache) {
                        getCurrent().ifEmpty {
                            fetchPage(
                                1,
                                null
                            )
                        }
                    } else {
                        fetchPage(
                            pageNo = 1,
                            lastId = null
                        )
                    }
                    // The list is stored before the empty check, so an empty refresh clears the
                    // kept history.
                    coinHistory.jK(list)
                    loading.jK(false)
                    useCache = true
                    return if (list.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else LoadResult.Page(
                        data = list,
                        prevKey = null,
                        nextKey = Pair(2, list.lastOrNull()?.id)
                    )
                }

                is LoadParams.Append<Pair<Int, Int?>> -> {
                    val list = fetchPage(
                        pageNo = params.key.first,
                        lastId = params.key.second
                    )
                    if (list.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // Appending to the stored list makes a later cached refresh return every
                        // page loaded so far.
                        coinHistory.jK(
                            getCurrent().toMutableList().apply {
                                addAll(list)
                            }
                        )
                        LoadResult.Page(
                            data = list,
                            prevKey = Pair(params.key.first - 1, list.firstOrNull()?.id),
                            nextKey = Pair(params.key.first + 1, list.lastOrNull()?.id)
                        )
                    }
                }

                is LoadParams.Prepend<Pair<Int, Int?>> -> LoadResult.Error(Exception("no more data"))
            }
        }
    }
}
