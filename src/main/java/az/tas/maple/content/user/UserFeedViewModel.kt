/*
 * Keeps one user's feed in a cached LiveData list and serves it to the Paging library through a
 * PagingSource that both reads and extends that cache. A refresh returns the whole cache when it
 * is not empty, and fetches page 1 only when it is; appends fetch one page each and add it to the
 * cache. The nextPage field links the two, so that after a refresh the next append continues after
 * the last page cached. like and delete change the cache after their request succeeds and then
 * call refresh on the adapter, so the list rebuilds from the changed cache without fetching again.
 */
package az.tas.maple.content.user

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import az.tas.maple.api
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.pagingLiveData
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import az.tas.maple.z.ViewModelProvider
import core.appScope
import core.log
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UserFeedViewModel(private val userId: Int) : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    private val feeds = MutableLiveData<List<FeedDetailInfo>>()
    /**
     * Starts at 2 because the first fetch always asks for page 1; each successful append moves it
     * one page past the page it loaded.
     */
    private var nextPage = 2

    /**
     * Is empty when nothing has been cached yet, and a refresh takes that as its cue to fetch from
     * the network.
     */
    val feedList: List<FeedDetailInfo>
        get() = feeds.value ?: emptyList()

    /**
     * Passes userId to the view model, because it cannot be built without one.
     */
    class Factory(private val userId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
            return UserFeedViewModel(userId) as T
        }
    }

    private suspend fun requestByKey(pageNo: Int): List<FeedDetailInfo> {
        log { "requestByKey $pageNo" }
        // Bridges the request callbacks to a suspend call; each branch resumes exactly once, and
        // a failure resumes with an IOException.
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.Default) {
                // Only the first page shows the loading indicator
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loading.value = true
                    }
                }
                processRequest {
                    api.getUserFeeds(userId, pageNo)
                }.onSuccess {
                    if (pageNo == 1) withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    // A null body becomes an empty list, which the append branch reads as the end
                    // of the data.
                    continuation.resume(it ?: emptyList())
                }.onFailure {
                    if (pageNo == 1) withContext(Dispatchers.Main) {
                        loading.value = false
                    }
                    // A failure resumes with an error, so the pager can tell it from the end of
                    // the data.
                    continuation.resumeWithException(IOException("feed request failed"))
                }
            }
        }
    }

    private fun createDataSource() =
        object : PagingSource<Int, FeedDetailInfo>() {
            // Always restarts from key 1, but a refresh does not use that key: it reads the cache
            // instead.
            override fun getRefreshKey(state: PagingState<Int, FeedDetailInfo>): Int {
                return 1
            }

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FeedDetailInfo> {
                return try {
                when (params) {
                    is LoadParams.Refresh -> {
                        // Reuse the cached feeds; fetch the first page only when nothing is cached
                        val list = feedList.ifEmpty {
                            // The first page is only fetched when the cache is empty, for example
                            // on first load or after the last item has been deleted.
                            val result = requestByKey(1)
                            nextPage = 2
                            ArrayList<FeedDetailInfo>().apply {
                                addAll(result)
                            }
                        }
                        // Writing the cache here makes a later refresh reuse these items instead
                        // of fetching them again.
                        feeds.value = list
                        // After a refresh the next append asks for the page after the last one
                        // cached.
                        LoadResult.Page(data = list, prevKey = 0, nextKey = nextPage)
                    }

                    is LoadParams.Append -> {
                        val key = params.key
                        val list = requestByKey(key)
                        // An empty page stops further appends by returning an error result instead
                        // of a page.
                        if (list.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // The cache grows by the new page, but only the new page goes into the
                            // result, because the pager already holds the earlier ones.
                            val resultList = feedList.toMutableList().apply {
                                addAll(list)
                            }
                            feeds.value = resultList
                            // For example, after loading page 3 nextPage becomes 4, so a refresh
                            // over the three cached pages returns nextKey 4.
                            nextPage = key + 1
                            LoadResult.Page(
                                data = list, prevKey = key - 1, nextKey = key + 1
                            )
                        }
                    }

                    is LoadParams.Prepend -> LoadResult.Error(Exception("no more data"))
                }
                } catch (e: IOException) {
                    // Only IOException is caught, and that is what requestByKey raises on failure.
                    LoadResult.Error(e)
                }
            }
        }

    fun getPagingData(): LiveData<PagingData<FeedDetailInfo>> {
        // load reads the key from the params and never reads the requested size, so each page
        // holds whatever the server returns.
        return Pager(config = PagingConfig(pageSize = 1),
            pagingSourceFactory = { createDataSource() }).pagingLiveData
    }

    fun like(info: FeedDetailInfo?, adapter: UserFeedAdapter) {
        info ?: return
        // An item that is already liked is skipped and sends no request.
        if (info.isPraise == 1) return
        loading.value = true
        appScope().launch(Dispatchers.Default) {
            log { "UserFeedViewModel like" }
            processRequest {
                api.likeFeed(info.dynamicId, 1)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val list = feedList.toMutableList()
                    // The item is found by equality, so if the cache has changed and no longer
                    // holds an equal item, the list stays as it is and only loading is cleared.
                    val index = list.indexOf(info)
                    if (index != -1) {
                        // A null count counts as 0, so a count of 4 becomes 5 and a null count
                        // becomes 1.
                        list[index] = info.copy(
                            isPraise = 1, dynamicPraiseNum = maxOf(
                                0, (info.dynamicPraiseNum ?: 0) + 1
                            )
                        )
                        feeds.value = list
                        // The refresh goes through the refresh branch, which reuses this changed
                        // cache.
                        adapter.refresh()
                    }
                    loading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    fun delete(info: FeedDetailInfo?, adapter: UserFeedAdapter) {
        info ?: return
        loading.value = true
        appScope().launch(Dispatchers.Default) {
            processRequest {
                api.deleteFeed(info.dynamicId)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val list = feedList.toMutableList()
                    // Only the first equal item is removed. If the cache ends up empty, the
                    // refresh that follows fetches page 1 again.
                    list.remove(info)
                    feeds.value = list
                    adapter.refresh()
                    loading.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }
}
