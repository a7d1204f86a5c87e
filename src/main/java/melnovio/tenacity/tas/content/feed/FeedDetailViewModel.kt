/*
 * Backs a feed detail screen: it fetches one feed's detail and its comments and presents them as a
 * single paged list. The Pager in pagingData builds an inner DataSource. On refresh, that source
 * puts the detail item first and the first comment page after it. Later comment pages are
 * appended, keyed by page number and last comment id. commentsState holds every item loaded so far
 * and detailState caches the detail, so a refresh reuses them instead of requesting again. Like,
 * delete and comment actions run on an IO scope, and createComment reports progress through
 * commentPosting and success through submitState.
 */
package melnovio.tenacity.tas.content.feed

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import melnovio.tenacity.util.PagingItemInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.getIoScope
import core.logDebug
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FeedDetailViewModel(val feedId: Int) : ViewModel() {

    val loadingState = MutableLiveData<Boolean>()

    internal val commentsState = MutableLiveData<List<PagingItemInfo>>()

    /**
     * The source ignores the requested load size and fetches one server page per load, keyed by
     * page number.
     */
    val pagingData: LiveData<PagingData<PagingItemInfo>> = Pager(PagingConfig(pageSize = 1), null) { newDataSource() }.liveData

    internal val detailState = MutableLiveData<FeedDetailInfo?>()

    val submitState = MutableLiveData<Any?>()

    val commentPosting = MutableLiveData<Boolean>()

    /**
     * Empty until the first load, which is what makes a refresh go to the network.
     */
    val comments: List<PagingItemInfo> get() = commentsState.value ?: emptyList()

    private suspend fun loadComments(pageNo: Int, lastCommentId: Int?): List<FeedCommentInfo> {
        { "requestByKey pageNo=$pageNo lastCommentId=$lastCommentId" }.logDebug()
        // Wraps the callback-style request in a suspend call: a null response yields an empty
        // list, and a failure resumes with an IOException, which load turns into a
        // LoadResult.Error.
        return suspendCancellableCoroutine { coroutine ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest { api.dynamicCommentList(feedId, pageNo, lastCommentId) }
                    .onSuccess { coroutine.resume(it.orEmpty()) }
                    .onFailure { coroutine.resumeWithException(IOException("comment request failed")) }
            }
        }
    }

    private suspend fun loadFeedInfo(id: Int): FeedDetailInfo? = suspendCancellableCoroutine { coroutine ->
        detailState.value?.apply {
            coroutine.resume(this)
            return@suspendCancellableCoroutine
        }
        getIoScope().launch(Dispatchers.IO) {
            processRequest { api.dynamicDetail(id) }
                .onSuccess {
                    detailState.postValue(it)
                    // On failure the result is null rather than an exception, so a refresh still
                    // shows comments without the detail item.
                    coroutine.resume(it)
                }
                .onFailure { coroutine.resume(null) }
        }
    }

    fun like(data: FeedDetailInfo?) {
        data ?: return
        getIoScope().launch(Dispatchers.IO) {
            toggleLike(data)
        }
    }

    fun createComment(content: String, replyCommentId: Int?) {
        // This setter must run on the main thread, while the results are posted from the IO
        // coroutine.
        commentPosting.value = true
        getIoScope().launch(Dispatchers.IO) {
            processRequest { api.dynamicCommentCreate(feedId, content, replyCommentId) }
                .onSuccess {
                    commentPosting.postValue(false)
                    it?.let { info -> sendFeedCommentCreate(info, replyCommentId) }
                    // Carries the reply id, which is null for a top-level comment.
                    submitState.postValue(replyCommentId)
                }
                .onFailure { commentPosting.postValue(false) }
        }
    }

    /**
     * Suspends, so the caller supplies the coroutine.
     */
    internal suspend fun deleteBlock(data: FeedDetailInfo) = api.deleteDynamic(data.dynamicId)

    fun delete(data: FeedDetailInfo?) {
        data ?: return
        getIoScope().launch(Dispatchers.IO) { deleteDetail(data) }
    }

    fun deleteComment(data: FeedCommentInfo?) {
        data ?: return
        getIoScope().launch(Dispatchers.IO) {
            removeComment(data)
        }
    }

    fun newDataSource() = DataSource()

    // Key: page number paired with the id of the last loaded comment.
    inner class DataSource : PagingSource<Pair<Int, Int?>, PagingItemInfo>() {

        // Every refresh starts again from page 1 with no last id, whatever the scroll position.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, PagingItemInfo>) = Pair<Int, Int?>(1, null)

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, PagingItemInfo> {
            return try { when (params) {
                is LoadParams.Refresh -> {
                    // A non-empty cached list is returned as is, and only an empty cache triggers
                    // the detail and page-1 requests.
                    comments.ifEmpty {
                        mutableListOf<PagingItemInfo>().apply {
                            loadFeedInfo(feedId)?.let {
                                add(PagingItemInfo("feed", 1, it))
                            }
                            addAll(loadComments(1, null).map {
                                PagingItemInfo(it.id.toString(), 2, it)
                            })
                        }
                    }.also {
                        commentsState.value = it
                    }.let {
                        if (it.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // The next key pairs page 2 with the last item's id as an Int. With
                            // comment ids 10 and 11 it is (2, 11). With only the detail item,
                            // whose id is "feed", it is (2, null).
                            LoadResult.Page(it, null, Pair(2, it.lastOrNull()?.id?.toIntOrNull()))
                        }
                    }
                }
                is LoadParams.Append -> {
                    loadComments(params.key.first, params.key.second).map {
                        PagingItemInfo(it.id.toString(), 2, it)
                    }.let { items ->
                        if (items.isEmpty()) {
                            // An empty page ends paging by returning an error instead of a page
                            // with a null next key.
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // Appends build on the cached list, so a later refresh returns every
                            // page loaded so far.
                            commentsState.value = comments.toMutableList().apply {
                                addAll(items)
                            }
                            // For key (3, 20) and comment ids 21 to 25, the previous key is (2,
                            // 21) and the next key is (4, 25).
                            LoadResult.Page(
                                items,
                                Pair(params.key.first - 1, items.firstOrNull()?.id?.toIntOrNull()),
                                Pair(params.key.first + 1, items.lastOrNull()?.id?.toIntOrNull())
                            )
                        }
                    }
                }
                is LoadParams.Prepend -> {
                    // Nothing ever loads before the first page.
                    LoadResult.Error(Exception("no more data"))
                }
            }
            } catch (e: IOException) {
                // Only IOExceptions, such as a failed comment request, become errors here; other
                // exceptions pass through.
                LoadResult.Error(e)
            }
        }
    }

    class Factory(private val feedId: Int) : ViewModelProvider.Factory {
        /**
         * The unchecked cast assumes the requested class is FeedDetailViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedDetailViewModel(feedId) as T
    }
}
