/*
 * Exposes a paged list of friends as LiveData, loading numbered pages of 20 over the network, and
 * lets the screen reload it from the start. Each value pushed to refreshTrigger makes switchMap
 * build a new Pager whose FriendPagingSource asks requestByKey for one page at a time.
 * requestByKey turns the callback-style request into a suspend call, and isLoading is set around
 * each load for the UI to observe.
 */
package melnovio.tenacity.tas.content.invite.newui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import melnovio.tenacity.tas.model.FriendList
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

class ListInviteFriendsViewModel : ViewModel(){

    val isLoading = MutableLiveData<Boolean>()
    /**
     * Starting with a value means switchMap builds the first Pager as soon as pagingData is
     * observed; without it nothing would load until refresh().
     */
    val refreshTrigger = MutableLiveData<Unit>().apply { value = Unit }
    val pagingData: LiveData<PagingData<FriendList>> = Transformations.switchMap(refreshTrigger) {
        Pager(
            config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
            pagingSourceFactory = { FriendPagingSource() }
        ).flow
            .cachedIn(viewModelScope)
            .asLiveData()
    }

    inner class FriendPagingSource : PagingSource<Int, FriendList>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FriendList> {
            // A null key marks the first load, so paging starts at page 1.
            val page = params.key ?: 1
            isLoading.value = true
            return try {
                val items = requestByKey(page)
                isLoading.value = false
                // prevKey is null only on page 1, and an empty page ends appending.
                LoadResult.Page(items, if (page > 1) page - 1 else null, if (items.isEmpty()) null else page + 1)
            } catch (e: Exception) {
                isLoading.value = false
                LoadResult.Error(e)
            }
        }

        // Uses the key of the page closest to the last anchor position
        override fun getRefreshKey(state: PagingState<Int, FriendList>): Int? {
            return state.anchorPosition?.let {
                // Example: a closest page with prevKey 2 gives key 3; for page 1, prevKey is null,
                // so nextKey 2 minus 1 gives 1.
                state.closestPageToPosition(it)?.let { p -> p.prevKey?.plus(1) ?: p.nextKey?.minus(1) }
            }
        }
    }


    suspend fun requestByKey(key: Int): List<FriendList> {
        logDebug {
            "requestByKey $key"
        }
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest { api.getFriend(key = key) }.also { modelResult ->
                    val successResult = modelResult.onSuccess { resp ->
                        continuation.resume(resp.orEmpty())
                    }
                    // Failure resumes with an empty list instead of throwing, so load returns
                    // nextKey null and paging stops as if the list had ended.
                    successResult.onFailure {
                        continuation.resume(emptyList())
                    }
                }
            }
        }
    }

    fun refresh() {
        // switchMap then builds a new Pager, so paging restarts at page 1 with a fresh
        // FriendPagingSource.
        refreshTrigger.value = Unit // triggers PagingData refresh
    }
}
