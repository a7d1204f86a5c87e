/*
 * Pages invite income entries into LiveData for the UI, requesting each page by the memberId of
 * the last entry already loaded. The Pager creates a DataSource on each generation. Its refresh
 * reuses the cached inviteList when that list is not empty, and otherwise fetches from key 0. Each
 * append fetches the next key and adds the results to the cache. Calling clearInviteList before a
 * refresh makes that refresh fetch from key 0 again.
 */
package melnovio.tenacity.tas.content.invite

import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.model.SelfInviteUserInCoinInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ListInviteInCoinsViewModel : ViewModel() {

    val loadingState = MutableLiveData<Boolean>()

    private val inviteList = MutableLiveData<List<SelfInviteUserInCoinInfo>>()

    /**
     * A pageSize of 1 is only a hint: load ignores params.loadSize, so each page holds whatever
     * chargeIncomeList returns.
     */
    val pagingData =
        Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = { this.createDataSource() }
        ).liveData

    // Loads the entries after lastId; a failed request yields an empty list.
    private suspend fun requestByKey(lastId: Int) =
        suspendCancellableCoroutine<List<SelfInviteUserInCoinInfo>> { cont ->
            logDebug { "requestByKey $lastId" }
            // The suspended caller resumes only when a branch calls cont.resume. Both branches
            // resume with a list, so a failed request reaches load as an empty page instead of an
            // exception.
            getIoScope().launch(kotlinx.coroutines.Dispatchers.IO) {
                processRequest {
                    api.chargeIncomeList(lastId)
                }.onSuccess {
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        loadingState.value = false
                    }
                    cont.resume(it ?: emptyList())
                }.onFailure {
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        loadingState.value = false
                    }
                    cont.resume(emptyList())
                }


            }
        }

    fun clearInviteList() {
        inviteList.value = emptyList()
    }

    fun getCurrentList() = inviteList.value ?: emptyList()

    private fun createDataSource(): DataSource {
        return DataSource()
    }

    inner class DataSource :
        PagingSource<Int, SelfInviteUserInCoinInfo>() {
        override fun getRefreshKey(state: PagingState<Int, SelfInviteUserInCoinInfo>): Int? {
            // Every refresh asks for key 0, but the Refresh branch rebuilds from the cached list
            // when it has entries, so this key matters only when the cache is empty.
            return 0
        }


        override suspend fun load(
            params: LoadParams<Int>
        ): LoadResult<Int, SelfInviteUserInCoinInfo> {
            return when (params) {
                is LoadParams.Refresh<Int> -> {
                    var list = getCurrentList()
                    if (list.isEmpty()) {
                        list = requestByKey(0)
                    }
                    inviteList.value = list

                    // An empty first result is reported as an Error, not as an empty Page.
                    if (list.isEmpty()) {
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // For example, if the last entry has memberId 57, the next Append calls
                        // chargeIncomeList(57). A null prevKey means nothing is loaded before the
                        // first page.
                        LoadResult.Page(
                            list,
                            null,
                            list.lastOrNull()?.memberId,
                        )
                    }

                }
                is LoadParams.Append<Int> -> {
                    val key = params.key
                    val it = requestByKey(key)

                    // An empty append ends paging through an Error result.
                    if (it.isNotEmpty()) {
                        // Keeping every loaded entry here lets a later refresh replay them all as
                        // a single page.
                        val newList = (getCurrentList() + it).toMutableList()
                        inviteList.value = newList
                        LoadResult.Page(
                            it,
                            it.firstOrNull()?.memberId,
                            it.lastOrNull()?.memberId
                        )
                    } else {
                        LoadResult.Error(Exception("no more data"))
                    }
                }
                is LoadParams.Prepend<Int> -> {
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }

}
