/*
 * Holds the state for one feed's detail screen: the feed header and its comment pages, exposed as
 * Paging LiveData, plus fire-and-forget like, comment and delete requests. pagingData builds a
 * Pager whose source loads pages. A refresh reuses the cached items list, or fetches the feed
 * detail and the first comment page when the cache is empty. Each append fetches the next comment
 * page and adds it to that cache. requireFeedInfo and requestByKey turn the callback-style
 * processRequest into suspend calls by launching on appScope's IO dispatcher and resuming a
 * cancellable continuation.
 */
package az.tas.maple.content.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.api
import az.tas.maple.common.FeedItem
import az.tas.maple.model.FeedCommentInfo
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.log
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class FeedDetailViewModel(private val feedId: Int) : ViewModel() {
    val isLoading = MutableLiveData<Boolean>()

    /**
     * Cache of every row shown so far, with the header first and then comments in load order; a
     * refresh returns this list instead of refetching while it is non-empty.
     */
    private val items = MutableLiveData<List<FeedItem>>()

    /**
     * Cached detail; once set, requireFeedInfo returns it without a network call.
     */
    private val feedInfo = MutableLiveData<FeedDetailInfo>()

    val actionResult = MutableLiveData<Any>()

    /**
     * True from the moment a comment create starts until its request succeeds or fails.
     */
    val commentSubmitting = MutableLiveData<Boolean>()

    fun pagingData(): LiveData<PagingData<FeedItem>> {
        // Page size is only a hint here; each load returns as many comments as the server sends.
        // The factory builds a fresh source on every invalidation.
        return Pager(PagingConfig(pageSize = 1), pagingSourceFactory = {
            dataSource()
        }).liveData
    }

    /**
     * The key is a pair of page number and the id of the last comment already shown, with null for
     * the first page.
     */
    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, FeedItem>() {
        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, FeedItem> {
            return when (params) {
                is LoadParams.Refresh -> {
                    // Reuse the items already loaded; only fetch when nothing is cached yet
                    var tempList = getItemList()

                    // The header row uses type 1 and key "feed"; comment rows use type 2 and their
                    // id as the key.
                    if (tempList.isEmpty()) {
                        tempList = mutableListOf()

                        val feedInfo = requireFeedInfo(feedId)
                        if (feedInfo != null) {
                            tempList.add(FeedItem("feed", 1, feedInfo))
                        }

                        val comments = requestByKey(1, null)
                        for (comment in comments) {
                            tempList.add(FeedItem(comment.id.toString(), 2, comment))
                        }
                    }

                    items.value = tempList

                    // The list is empty only when neither the header nor any comment arrived, so
                    // the refresh ends in an error rather than an empty page.
                    if (tempList.isEmpty()) {
                        return LoadResult.Error(Exception("no more data"))
                    }

                    // The next key uses the last row's key as an int. With comments 10 and 9 it is
                    // (2, 9). If only the header loaded, "feed" parses to null.
                    LoadResult.Page(
                        tempList,
                        Pair(1, 0),
                        Pair(
                            2,
                            tempList.lastOrNull()?.key?.toIntOrNull(),
                        ),
                    )
                }

                is LoadParams.Prepend -> {
                    // Earlier pages never exist, because every refresh starts at the top.
                    LoadResult.Error(Exception("no more data"))
                }

                is LoadParams.Append -> {
                    // Example: key (2, 9) requests page 2 after comment 9. If ids 8 and 7 come
                    // back, prevKey is (1, 8) and nextKey is (3, 7).
                    val currentPage = params.key.first
                    val tempList = mutableListOf<FeedItem>()

                    val comments = requestByKey(currentPage, params.key.second)
                    for (comment in comments) {
                        tempList.add(FeedItem(comment.id.toString(), 2, comment))
                    }

                    // An empty or failed page stops further appends.
                    if (tempList.isEmpty()) {
                        return LoadResult.Error(Exception("no more data"))
                    }

                    // Appended comments join the cache, so a later refresh shows them without
                    // refetching.
                    val actualList = getItemList().toMutableList()
                    actualList.addAll(tempList)
                    items.value = actualList

                    return LoadResult.Page(
                        tempList,
                        Pair(currentPage - 1, tempList.firstOrNull()?.key?.toIntOrNull()),
                        Pair(currentPage + 1, tempList.lastOrNull()?.key?.toIntOrNull())
                    )
                }
            }
        }

        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, FeedItem>): Pair<Int, Int?>? {
            // The refresh branch ignores its key, so this value only has to be non-null.
            return Pair(1, null)
        }
    }

    fun getItemList(): List<FeedItem> = items.value ?: emptyList()

    fun like(feedDetailInfo: FeedDetailInfo?) {
        val feedDetailInfo = feedDetailInfo ?: return

        // An isPraise value of 1 counts as already liked, and no request is sent.
        if (feedDetailInfo.isPraise == 1) return

        appScope().launch(Dispatchers.IO) {
            processRequest {
                api.likeDynamic(feedDetailInfo.dynamicId)
            }.onSuccess {
                // Stores the same object that was passed in; its isPraise field is not changed
                // here.
                feedInfo.value = feedDetailInfo
            }
        }
    }

    private suspend fun requireFeedInfo(feedId: Int): FeedDetailInfo? {
        // On failure the continuation resumes with null, so the refresh goes on and shows comments
        // without a header row.
        return suspendCancellableCoroutine { continuation ->
            val feedInfo = feedInfo.value
            if (feedInfo != null) {
                continuation.resume(feedInfo)
            } else {
                appScope().launch(Dispatchers.IO) {
                    processRequest {
                        api.feedDetail(feedId)
                    }.onSuccess {
                        this@FeedDetailViewModel.feedInfo.value = it
                        continuation.resume(it)
                    }.onFailure {
                        continuation.resume(null)
                    }
                }
            }
        }
    }

    private suspend fun requestByKey(pageNo: Int, lastCommentId: Int?): List<FeedCommentInfo> {
        log { "requestByKey pageNo=$pageNo lastCommentId=$lastCommentId" }

        // Failure resumes with an empty list, which load treats as the end of the data.
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.IO) {
                processRequest {
                    api.feedCommentPage(feedId, pageNo, lastCommentId)
                }.onSuccess {
                    continuation.resume(it)
                }.onFailure {
                    continuation.resume(emptyList())
                }
            }
        }
    }

    fun requestFeedCommentCreate(content: String, replyCommentId: Int?) {
        commentSubmitting.value = true

        appScope().launch(Dispatchers.IO) {
            processRequest {
                api.createComment(feedId, replyCommentId, content)
            }.onSuccess {
                commentSubmitting.value = false
            }.onFailure {
                commentSubmitting.value = false
            }
        }
    }

    fun deleteComment(feedCommentInfo: FeedCommentInfo?) {
        val feedCommentInfo = feedCommentInfo ?: return

        // The result is not used, and the cached items list keeps the deleted comment.
        appScope().launch(Dispatchers.IO) {
            processRequest {
                api.deleteComment(feedCommentInfo.id)
            }.onSuccess {

            }
        }
    }

    fun delete(data: FeedDetailInfo?) {
        val data = data ?: return

        appScope().launch(Dispatchers.IO) {
            processRequest {
                api.deleteDynamic(data.dynamicId)
            }
        }
    }

    class FeedDetailViewModelFactory(private val feedId: Int) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a FeedDetailViewModel for this feedId whatever modelClass asks for.
            return FeedDetailViewModel(feedId = feedId) as T
        }
    }
}
