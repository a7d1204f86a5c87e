/*
 * Exposes the invitation list as Paging data that loads in one page. Each source the pager builds
 * reuses the cached invitee list on refresh. If that list is empty, it fetches the list on an IO
 * coroutine and bridges the result back into the suspending load. The loaded list is then cached
 * in invitees, and clearInvitees empties that cache so the next refresh fetches again. Appends and
 * prepends always return errors.
 */
package melnovio.tenacity.tas.content.invite

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.model.SelfInviteUserInfo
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

class ListInviteUserViewModel : ViewModel() {
  val loading = MutableLiveData<Boolean>()
  private val invitees = MutableLiveData<List<SelfInviteUserInfo>>()

  /**
   * The page size does not limit the result, because a refresh returns the whole list as a single
   * page.
   */
  val pagingData: LiveData<PagingData<SelfInviteUserInfo>> = Pager(PagingConfig(pageSize = 1)) {
    dataSource()
  }.liveData

  private suspend fun requestByKey(key: Int): List<SelfInviteUserInfo> {

    logDebug { "requestByKey $key" }

    // Both success and failure resume the continuation, so the load always completes, and a
    // failure yields an empty list. The loading flag is cleared on the main thread before
    // resuming.
    return suspendCancellableCoroutine { continuation ->
      getIoScope().launch(Dispatchers.IO) {
        processRequest {
          api.invitationList()
        }.onSuccess {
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

  fun clearInvitees(){
    invitees.value = listOf()
  }

  val currentInvitees: List<SelfInviteUserInfo>
    get() = invitees.value ?: emptyList()

  private fun dataSource() = object : PagingSource<Int, SelfInviteUserInfo>() {
    private var page = 0
    // Nothing in the shown code changes page, so the refresh key stays 0.
    override fun getRefreshKey(state: PagingState<Int, SelfInviteUserInfo>): Int {
      return page
    }

    // Only the initial load delivers data; appending and prepending report no more data.
    override suspend fun load(
      params: LoadParams<Int>
    ): LoadResult<Int, SelfInviteUserInfo> {
      return when (params) {
        is LoadParams.Refresh -> {
          var models = currentInvitees
          if (models.isEmpty()) {
            models = requestByKey(page)
          }
          // Caching here lets a later refresh skip the request until clearInvitees runs.
          invitees.value = models
          if (models.isEmpty()) {
            // An empty result is reported as an error instead of an empty page.
            return LoadResult.Error(Exception("no more data"))
          }
          // The next key is offered, but the append branch below turns it into an error.
          LoadResult.Page(models, null, page + 1)
        }

        is LoadParams.Append -> {
          LoadResult.Error(Exception("no more data"))
        }

        is LoadParams.Prepend -> {
          LoadResult.Error(Exception("no more data"))
        }
      }
    }
  }
}
