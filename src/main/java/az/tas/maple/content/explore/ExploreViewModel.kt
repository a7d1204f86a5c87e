/*
 * Supplies a paged list of users for one explore category and lets the signed-in user greet people
 * in that list. A Pager builds a fresh PagingSource for each load; its load calls requestByKey,
 * which picks an endpoint by type and hands the app-scope request result back to the suspended
 * caller. Each loaded page is also copied into the users LiveData, so that list mirrors what
 * paging has shown. The greeting methods mark the greeted entry in that same list, fire
 * greetingEvent and clear the shared LoadingIndicator. Pages are keyed by a pair of page number
 * and the last known user id.
 */
package az.tas.maple.content.explore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.loading.LoadingIndicator
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.logDebug
import core.showToast
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * type picks the endpoint: "new", "talked" and "beauty" map to their own fetches, and any other
 * value uses the general user list.
 */
class ExploreViewModel(private val type: String) : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()
    val users = MutableLiveData<List<UserInfo>>()

    /**
     * While true, a refresh may reuse the cached users list instead of calling the network.
     */
    private var firstLoad = true

    val greetingEvent = MutableLiveData<Any>()

    /**
     * Returns early when userId is null or the signed-in user's gender is not 2; LoadingIndicator
     * holds the id being greeted and is cleared on both success and failure.
     */
    fun sayHelloByGirl(userId: Int?, helloId: Int) {
        userId ?: return
        //只允许女生打招呼
        if (getSelfInfo()?.gender?.takeIf { it == 2 } == null) return

        LoadingIndicator.get().value = userId
        appScope().launch(Dispatchers.Main) {
            processRequest { getApi().sayHelloToGirl(userId, helloId) }.onSuccess {
                withContext(Dispatchers.Main) {
                    // Builds a new list with only the matching entry copied as greeted = 1, so
                    // observers receive a new list value.
                    users.value = users.value.orEmpty().toMutableList().map {
                        if (userId == it.userId) it.copy(greeted = 1) else it
                    }
                    greetingEvent.value = Any()
                    LoadingIndicator.get().value = null
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    LoadingIndicator.get().value = null
                }
            }
        }
    }

    /**
     * Same flow as sayHelloByGirl but requires gender 1, sends no helloId and shows a toast on
     * success.
     */
    fun sayHelloByBoy(userId: Int?) {
        userId ?: return
        //只允许男生打招呼
        if (getSelfInfo()?.gender?.takeIf { it == 1 } == null) return

        LoadingIndicator.get().value = userId
        appScope().launch(Dispatchers.Main) {
            processRequest { getApi().sayHelloToBoy(userId) }.onSuccess {
                withContext(Dispatchers.Main) {
                    users.value = users.value.orEmpty().toMutableList().map {
                        if (userId == it.userId) it.copy(greeted = 1) else it
                    }
                    showToast("打招呼消息已成功发送")
                    greetingEvent.value = Any()
                    LoadingIndicator.get().value = null
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    LoadingIndicator.get().value = null
                }
            }
        }
    }

    /**
     * Suspends until the launched job resumes it; a failed request resumes with an empty list, so
     * callers cannot tell failure from an empty page. Only page 1 switches loadingState on.
     */
    private suspend fun requestByKey(pageNo: Int, lastUserId: Int?): List<UserInfo> =
        suspendCancellableCoroutine { continuation ->
            logDebug { "requestByKey $pageNo $lastUserId" }
            appScope().launch(Dispatchers.IO) {
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loadingState.value = true
                    }
                }
                processRequest {
                    when (type) {
                        "new" -> getApi().fetchNewUsers(lastUserId, pageNo)
                        "talked" -> getApi().fetchTalkedUsers(lastUserId, pageNo)
                        "beauty" -> getApi().fetchBeautyUsers(lastUserId, pageNo)
                        else -> getApi().fetchUsers(lastUserId, pageNo)
                    }
                }.onSuccess { result ->
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    continuation.resume(result)
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    continuation.resume(emptyList())
                }
            }
        }

    fun getUsersOrEmpty() = users.value ?: emptyList()

    fun markFirstLoadDone() {
        this.firstLoad = false
    }

    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, UserInfo>() {
        // Refresh always restarts at page 1 with no last id, whatever the current scroll position.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, UserInfo>): Pair<Int, Int?> {
            return 1 to null
        }

        override suspend fun load(params: PagingSource.LoadParams<Pair<Int, Int?>>): PagingSource.LoadResult<Pair<Int, Int?>, UserInfo> {
            return when (params) {
                is PagingSource.LoadParams.Prepend -> PagingSource.LoadResult.Error(
                    Exception("no more data")
                )
                is PagingSource.LoadParams.Append -> {
                    val fetchPage = requestByKey(params.key.first, params.key.second)
                    // An empty fetch ends appending with an error result instead of an empty page.
                    if (fetchPage.isEmpty()) {
                        PagingSource.LoadResult.Error(Exception("no more data"))
                    } else {
                        val users = getUsersOrEmpty().toMutableList()
                        users.addAll(fetchPage)
                        this@ExploreViewModel.users.value = users

                        // Next key example: after page 2, if the accumulated list ends with user
                        // 730, the next append requests page 3 with lastUserId 730.
                        PagingSource.LoadResult.Page(
                            fetchPage,
                            params.key.first - 1 to this@ExploreViewModel.users.value?.firstOrNull()?.userId,
                            params.key.first + 1 to this@ExploreViewModel.users.value?.lastOrNull()?.userId
                        )
                    }
                }
                is PagingSource.LoadParams.Refresh -> {
                    // While firstLoad is true and the cached list is non-empty, refresh returns it
                    // without a request.
                    val result =
                        if (this@ExploreViewModel.firstLoad) getUsersOrEmpty().takeIf { it.isNotEmpty() }
                            ?: requestByKey(1, null)
                        else requestByKey(1, null)
                    val users = result.toMutableList().apply {
                        // Drops any existing -99 entry before possibly adding one, so refreshing a
                        // cached list never stacks placeholders.
                        removeAll { it.userId == -99 }
                        //男生在列表首位插入占位项
                        if (getSelfInfo()?.gender == 1) {
                            add(0, UserInfo(-99, -99, -99))
                        }
                    }
                    this@ExploreViewModel.users.value = users
                    loadingState.value = false
                    // Set back to true, so the next refresh may reuse the cache again until
                    // markFirstLoadDone runs.
                    this@ExploreViewModel.firstLoad = true
                    // Previous key 0 is never loaded because prepend always returns an error; the
                    // next append starts at page 2.
                    PagingSource.LoadResult.Page(
                        users,
                        0 to null,
                        2 to this@ExploreViewModel.users.value?.lastOrNull()?.userId
                    )
                }
            }
        }
    }

    /**
     * Each call builds a new Pager; pageSize 1 only affects Paging's hints, since requestByKey
     * never passes a size to the API.
     */
    fun pagingData(): LiveData<PagingData<UserInfo>> = Pager(
        config = PagingConfig(
            pageSize = 1,
        ),
        pagingSourceFactory = {
            dataSource()
        }).liveData

    /**
     * Always returns an ExploreViewModel for the given type through an unchecked cast, whatever
     * class is requested.
     */
    class ExploreViewModelFactory(private val type: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ExploreViewModel(type) as T
        }
    }
}
