/*
 * Loads a user's related users page by page for a paging list, calling the following endpoint when
 * refType is "following" and the ref-users endpoint otherwise. pagingData builds a pager whose
 * source fetches pages through requestByKey, which turns the launched request into a suspend call.
 * Each loaded page is written into users, so currentUsers mirrors everything shown so far. A
 * refresh while isFirstLoad is set can reuse that list instead of requesting again. Factory
 * creates the view model for a given user id and ref type.
 */
package az.tas.maple.content.user

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import az.tas.maple.api
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.liveData
import az.tas.maple.ga.launch
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.suspendCancellableCoroutine
import az.tas.maple.hc.withContext
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import az.tas.maple.z.ViewModelProvider
import core.appScope
import core.log
import kotlin.coroutines.resume

class AtvUserViewModel(private val userId: Int, private val refType: String) : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val users = MutableLiveData<List<UserInfo>>()
    // While set, a refresh reuses the users already loaded instead of requesting page 1 again
    private var isFirstLoad = true

    val currentUsers: List<UserInfo>
        get() = users.value ?: emptyList()

    fun markFirstLoadDone() {
        isFirstLoad = false
    }

    fun pagingData(): LiveData<PagingData<UserInfo>> {
        return Pager(config = PagingConfig(1), pagingSourceFactory = { dataSource() }).liveData
    }

    // Runs the request in the app scope and suspends until one of the result callbacks resumes it
    private suspend fun requestByKey(pageNo: Int): List<UserInfo> {
        log { "requestByKey $pageNo" }
        // A failed request resumes with an empty list, so the pager treats a failure the same as
        // having no more data.
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.IO) {
                val data = processRequest {
                    when (refType) {
                        "following" -> api.getFollowing(userId, pageNo)
                        else -> api.getRefUsers(userId, pageNo)
                    }
                }
                val successResult = data.onSuccess {
                    // The request runs on IO, but loading is updated on the main dispatcher before
                    // the caller is resumed.
                    withContext(Dispatchers.Main) { loading.value = false }
                    continuation.resume(it?.content
                        ?: emptyList())
                }
                successResult.onFailure {
                    withContext(Dispatchers.Main) { loading.value = false }
                    continuation.resume(emptyList())
                }
            }
        }
    }



    private fun dataSource() = object : PagingSource<Int, UserInfo>() {
        override fun getRefreshKey(state: PagingState<Int, UserInfo>): Int? {
            // Every refresh restarts at page 1, whatever position the list was at.
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserInfo> {
            return when (params) {
                is LoadParams.Refresh -> {
                    val dataList = if (isFirstLoad) {
                        // For example, if 40 users are already loaded, they are reused as the
                        // first page. If the list is empty, page 1 is requested.
                        currentUsers.ifEmpty { requestByKey(1) }
                    } else {
                        requestByKey(1)
                    }
                    // A refresh replaces users, so pages appended earlier are dropped from
                    // currentUsers.
                    users.value = dataList
                    loading.value = false
                    isFirstLoad = true
                    // The refresh key is always 1, so nextKey 2 makes the first append request
                    // page 2.
                    LoadResult.Page(dataList, 0, 2)
                }
                is LoadParams.Append -> {
                    val nextPageNumber = params.key
                    val dataList = requestByKey(nextPageNumber)
                    if (dataList.isEmpty()) {
                        // An empty page becomes an append error rather than an empty page, which
                        // stops further appends.
                        LoadResult.Error(Exception("no more data"))
                    } else {
                        // The new page is added to the full list so that a later first-load
                        // refresh can reuse every loaded user.
                        val currentList = currentUsers.toMutableList()
                        currentList.addAll(dataList)
                        users.value = currentList
                        // For key 3, the keys around this page are 2 and 4.
                        LoadResult.Page(dataList, nextPageNumber - 1, nextPageNumber + 1)
                    }
                }
                is LoadParams.Prepend -> LoadResult.Error(Exception("no more data"))
            }
        }
    }

    class Factory(private val userId: Int, private val refType: String) : ViewModelProvider.Factory {
        override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AtvUserViewModel(userId, refType) as T
        }
    }
}
