/*
 * Exposes the user's invite list as paged data backed by a cached single-page source. Each refresh
 * returns the cached users list unless it is empty or disableLoadMore was called; otherwise it
 * fetches from the API. After a refresh, the cache is rewritten and the loading flag is cleared.
 * Append and Prepend always fail, so the list is only ever one page.
 */
package az.tas.maple.content.invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.api
import az.tas.maple.model.SelfInviteUserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.debugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class ListInviteUserViewModel: ViewModel() {
  /**
   * This class only ever sets this to false, after a request ends or a refresh finishes.
   */
  val loading = MutableLiveData<Boolean>()
  val users = MutableLiveData<List<SelfInviteUserInfo>>()
  fun getPagingData(): LiveData<PagingData<SelfInviteUserInfo>> {
    // The page size is ignored, because load returns the whole list as one page.
    return Pager(PagingConfig(pageSize = 1)) {
      createDataSource()
    }.liveData
  }
  private suspend fun requestByKey(key: Int): List<SelfInviteUserInfo> {
    debugLog { "requestByKey $key" }
    // Turns the callback-style request into a suspend call. Both branches resume with a list, with
    // failures becoming an empty list, so callers never see an exception from the request.
    return suspendCancellableCoroutine { continuation ->
      appScope.launch(Dispatchers.IO) {
        processRequest {
          api.listSelfInviteUsers()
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

  /**
   * A false value makes the next Refresh skip the cache and fetch; that Refresh then sets it back
   * to true.
   */
  private var canLoadMore = true
  val currentUsers: List<SelfInviteUserInfo> get() = users.value ?: emptyList()
  fun disableLoadMore() {
    canLoadMore = false
  }

  private fun createDataSource(): PagingSource<Int, SelfInviteUserInfo> {
    return object : PagingSource<Int, SelfInviteUserInfo>() {
      override fun getRefreshKey(state: PagingState<Int, SelfInviteUserInfo>): Int? {
        // Every refresh starts at key 0, which the Refresh branch does not read.
        return 0
      }

      override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SelfInviteUserInfo> {
        return when(params) {
          is LoadParams.Refresh -> {
            // Reuse the cached list unless it is empty or reloading was requested
            val list = if (canLoadMore) {
              when(currentUsers.isNotEmpty()) {
                true -> currentUsers
                else -> requestByKey(1)
              }
            } else {
              requestByKey(1)
            }
            users.value = list
            loading.value = false
            canLoadMore = true
            if (list.isNotEmpty()) {
              // Keys are prev 0 and next 2, but Append still returns Error, so no second page
              // loads.
              LoadResult.Page(list, 0, 2)
            } else {
              // An empty result is reported as an error state rather than as an empty page.
              LoadResult.Error(Exception("no more data"))
            }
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
}
