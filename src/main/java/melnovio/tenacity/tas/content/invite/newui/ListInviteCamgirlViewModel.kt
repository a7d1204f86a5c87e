/*
 * Supplies a paged list of friend entries for the invite screen and keeps every loaded entry in
 * friendsState as a cache. The Pager builds a FriendPagingSource through createDataSource, and its
 * load either reuses the cached list on refresh or fetches by key, then writes the result back
 * into the cache. requestByKey turns the callback-style request into a suspend call and sets
 * loadingState to false when the request finishes.
 */
package melnovio.tenacity.tas.content.invite.newui

import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.model.FriendList
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlinx.coroutines.launch
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume

class ListInviteCamgirlViewModel : ViewModel() {

  val loadingState = MutableLiveData<Boolean>()

  private val friendsState = MutableLiveData<List<FriendList>>()

  val pagingData = Pager(PagingConfig(pageSize = 1), pagingSourceFactory = { createDataSource() }).liveData
  class FriendPagingSource(private val viewModel: ListInviteCamgirlViewModel) : PagingSource<Int, FriendList>() {
    override fun getRefreshKey(state: PagingState<Int, FriendList>): Int? {
      return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FriendList> {
      when (params) {
        is LoadParams.Refresh -> {
          // Refresh uses the cached list first, so clearFriends has to run before a refresh to
          // force a fetch with id 0.
          val data = viewModel.getFriends()
          val resData = data.ifEmpty {
            viewModel.requestByKey(0)
          }
          viewModel.friendsState.value = resData
          // An empty result is reported as an error instead of an empty page.
          return if (resData.isEmpty()) {
            LoadResult.Error(Exception("no more data"))
          } else {
            // Null previous and next keys tell Paging that no more pages follow this one.
            LoadResult.Page(resData, null, null)
          }
        }

        is LoadParams.Append -> {
          val currentLoadId = params.key

          //实施请求网络
          val resData = viewModel.requestByKey(currentLoadId)

          return if (resData.isEmpty()) {
            LoadResult.Error(Exception("no more data"))
          } else {
            val originalList = viewModel.getFriends()
            // New items go after the cached ones: 3 cached plus 2 fetched leaves 5 in
            // friendsState, while the page itself holds only the 2 new items.
            val newList = originalList.toMutableList().apply { addAll(resData) }
            viewModel.friendsState.value = newList
            LoadResult.Page(resData, null, null)
          }
        }

        is LoadParams.Prepend -> {
          return LoadResult.Error(Exception("no more data"))
        }
      }

    }
  }

  // Runs the request on the IO scope and suspends until the success or failure callback resumes it
  private suspend fun requestByKey(id: Int): List<FriendList> {
    logDebug { "requestByKey $id" }
    // Only one callback runs per request. On failure it resumes with an empty list, which load
    // then turns into an Error result.
    return suspendCancellableCoroutine { cancelCallback ->
      getIoScope().launch(Dispatchers.IO) {
        val request = processRequest {
          api.getApprentice(pid = id)
        }
        request.onSuccess { resultList ->
          withContext(Dispatchers.Main) {
            // MutableLiveData.value must be set on the main thread, so this switches to Main
            // first.
            loadingState.value = false
          }
          cancelCallback.resume(resultList.orEmpty())
        }.onFailure {
          withContext(Dispatchers.Main) {
            loadingState.value = false
          }
          cancelCallback.resume(emptyList())
        }
      }
    }

  }


  private fun createDataSource(): FriendPagingSource {
    return FriendPagingSource(this)
  }

  fun clearFriends() {
    // Emptying the cache makes the next refresh fetch from the network.
    friendsState.value = emptyList<FriendList>()
  }

  fun getFriends(): List<FriendList> {
    return friendsState.value.orEmpty()
  }
}
