/*
 * Pages through one user's following or follower list and exposes it as Paging LiveData. Each page
 * is fetched on the IO scope through processRequest and handed back to the suspending loader
 * through a continuation. Success and failure both clear loading on the main thread, and a failure
 * yields an empty list. Loaded pages build up in userList, which a refresh reuses until clearUsers
 * empties it.
 */
package melnovio.tenacity.tas.content.user

import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume

class AtvUserViewModel(private val userId: Int, private val refType: String) : ViewModel() {

	val loading = MutableLiveData<Boolean>()

	private val userList = MutableLiveData<List<UserInfo>>()
	private var lastPage = 1
	val users: List<UserInfo>
		get() = userList.value ?: listOf()

	val pagingData = Pager(PagingConfig(1), null) {
		dataSource()
	}.liveData

	private suspend fun requestByKey(pageNo: Int): List<UserInfo> {
		logDebug { "requestByKey $pageNo" }
		return suspendCancellableCoroutine { continuation ->
			getIoScope().launch(Dispatchers.IO) {
				processRequest {
					// Any refType other than "following" selects the follower list.
					when (refType) {
						"following" -> api.userFollowingList(userId, pageNo)
						else -> api.userFollowerList(userId, pageNo)
					}
				}.onSuccess { resp ->
					withContext(Dispatchers.Main) {
						loading.value = false
					}
					// A null content also resumes with an empty list, which load turns into an
					// Error that stops paging.
					continuation.resume(resp?.content ?: listOf())
				}.onFailure {
					withContext(Dispatchers.Main) {
						loading.value = false
					}
					continuation.resume(listOf())
				}
			}
		}
	}

	private fun dataSource() = object : PagingSource<Int, UserInfo>() {
		// Refresh always starts from key 1, though the refresh branch never reads the key.
		override fun getRefreshKey(state: PagingState<Int, UserInfo>) = 1

		override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserInfo> {
			return when (params) {
				is LoadParams.Refresh -> {
					// Reuse the cached users when there are any, otherwise fetch the first page
					val users = users.takeIf { it.isNotEmpty() } ?: requestByKey(1).also { lastPage = 1 }
					userList.value = users
					if (users.isEmpty()) {
						LoadResult.Error(Exception("no more data"))
					} else {
						// Example: with pages 1–3 cached, lastPage is 3, so the whole cache is
						// emitted as one page and the next append requests page 4.
						LoadResult.Page(users, null, lastPage + 1)
					}
				}
				is LoadParams.Append -> {
					val key = params.key
					val usersByKey = requestByKey(key)
					if (usersByKey.isEmpty()) {
						LoadResult.Error(Exception("no more data"))
					} else {
						val list = users.toMutableList()
						list.addAll(usersByKey)
						userList.value = list
						// Records the newest page so a later cached refresh resumes after it.
						lastPage = key
						LoadResult.Page(usersByKey, params.key - 1, params.key + 1)
					}
				}
				is LoadParams.Prepend -> LoadResult.Error(Exception("no more data"))
			}
		}
	}

	fun clearUsers() {
		// With the cache empty, the next refresh fetches page 1 again.
		userList.value = listOf()
	}

	class UserViewModelFactory(
		private val userId: Int,
		private val refType: String
	) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return AtvUserViewModel(userId, refType) as T
		}
	}

}
