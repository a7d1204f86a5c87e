/*
 * Feeds a Paging 3 pager with invite coin records fetched from the api in pages of 20. A
 * callback-style request on the IO scope is wrapped as a suspend call. Each appended page is also
 * added to coinsState, so a refresh replays the collected list instead of fetching again.
 * clearCoins empties that list, so the next refresh fetches page 0 afresh. loadingState is set to
 * false on the main thread when each request finishes.
 */
package melnovio.tenacity.tas.content.invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.SelfInviteUserOutCoinInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class ListInviteOutCoinsViewModel : ViewModel() {

    val loadingState = MutableLiveData<Boolean>()
    private val coinsState = MutableLiveData<List<SelfInviteUserOutCoinInfo>>()

    /**
     * Suspends until the launched request resumes it. A failure and a null body both resume with
     * an empty list, which load turns into a "no more data" error.
     */
    private suspend fun requestByKey(key: Int): List<SelfInviteUserOutCoinInfo> {
        logDebug { "requestByKey $key" }
        return suspendCancellableCoroutine { c ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest {
                    api.charmIncomeList(key, 20)
                }.onSuccess {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    c.resume(it ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    // a failed request is reported as an empty page
                    c.resume(emptyList())
                }
            }
        }
    }

    fun clearCoins() {
        coinsState.value = emptyList()
    }

    fun getCoins(): List<SelfInviteUserOutCoinInfo> {
        return coinsState.value ?: emptyList()
    }

    private fun dataSource() = object : PagingSource<Int, SelfInviteUserOutCoinInfo>() {

        // page is never reassigned here, so refreshes always start from key 0.
        var page = 0

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SelfInviteUserOutCoinInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // reuse the already loaded coins, request the first page only when none are cached
                    val cached = getCoins()
                    val coins = if (cached.isEmpty()) {
                        requestByKey(page)
                    } else cached
                    coinsState.value = coins
                    if (coins.isEmpty())
                        LoadResult.Error(Exception("no more data"))
                    else LoadResult.Page(coins, null, page + (coins.size + 19) / 20)
                }
                is LoadParams.Append -> {
                    val coins = requestByKey(params.key)
                    if (coins.isEmpty())
                        LoadResult.Error(Exception("no more data"))
                    else {
                        // Keeps the running total that the next refresh replays.
                        coinsState.value = getCoins().toMutableList().apply {
                            addAll(coins)
                        }
                        LoadResult.Page(
                            coins,
                            params.key - 1,
                            params.key + 1
                        )
                    }
                }
                is LoadParams.Prepend ->
                    LoadResult.Error(Exception("no more data"))
            }
        }

        override fun getRefreshKey(state: PagingState<Int, SelfInviteUserOutCoinInfo>): Int? {
            return page
        }
    }

    private val _pagingData: LiveData<PagingData<SelfInviteUserOutCoinInfo>> = Pager(
        PagingConfig(pageSize = 1), null,
        pagingSourceFactory = { dataSource() }).liveData

    val pagingDataValue get() = _pagingData

}
