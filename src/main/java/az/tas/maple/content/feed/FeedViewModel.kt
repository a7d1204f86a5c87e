/*
 * Loads a feed of one fixed type through a Paging 3 pager and keeps every loaded item in the
 * `feeds` LiveData, so that like and delete can edit that list in place. Each PagingSource load
 * goes through requestByKey, which runs the request on IO and resumes the suspended load with a
 * list that is empty on failure. A refresh reuses the cached list unless markNoMore was called,
 * and appends extend that list. like and delete write their result on the main thread and then
 * fire `FeedItemFragment.FACTORY`'s item event.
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
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.debugLog
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class FeedViewModel(private val feedType: Int) : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    val feeds = MutableLiveData<List<FeedDetailInfo>>()
    /**
     * markNoMore clears this flag. The next refresh reads it, fetches page 1 when it is false
     * instead of reusing `feeds`, and sets it back to true.
     */
    private var hasMore = true

    class Factory(private val feedType: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedViewModel(feedType) as T
    }

    private suspend fun requestByKey(pageNo: Int, lastFeedId: Int?): List<FeedDetailInfo> {
        debugLog { "requestByKey $pageNo $lastFeedId" }
        // The launched job runs in appScope, not as a child of the calling coroutine. Both
        // outcomes clear `loading` on Main before resuming, and a null success body becomes an
        // empty list.
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.IO) {
                processRequest {
                    // A null last id is sent as 0, so the first page is requested as (1, 0).
                    getApi().getFeeds(feedType, lastFeedId ?: 0, pageNo)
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

    fun like(data: FeedDetailInfo?) {
        if (data == null) return
        // An item that is already praised sends no request. On success the matching item is
        // replaced by a copy with isPraise 1 and the count plus one, where a null count counts as
        // 0 and becomes 1.
        if (data.isPraise == 1) return
        appScope().launch(Dispatchers.IO) {
            processRequest {
                debugLog { "FeedViewModel like" }
                getApi().like(dynamicId = data.dynamicId, type = 1)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val currentList = getCurrentFeeds().toMutableList()
                    // Matching uses equals. If the item left the list or changed while the request
                    // ran, nothing is updated.
                    val index = currentList.indexOf(data)
                    if (index != -1) {
                        currentList[index] = data.copy(
                            isPraise = 1,
                            dynamicPraiseNum = max(
                                0,
                                (data.dynamicPraiseNum ?: 0) + 1
                            )
                        )
                        feeds.value = currentList
                        FeedItemFragment.FACTORY.getItemEvents().value = Any()
                    }
                }
            }
        }
    }

    fun delete(data: FeedDetailInfo?) {
        if (data == null) return
        appScope().launch(Dispatchers.IO) {
            processRequest {
                getApi().delete(data.dynamicId)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val currentList = getCurrentFeeds().toMutableList()
                    // remove drops only the first item equal to `data`.
                    currentList.remove(data)
                    feeds.value = currentList
                    loading.value = false
                    FeedItemFragment.FACTORY.getItemEvents().value = Any()
                }
            }
        }
    }

    fun pagingData(): LiveData<PagingData<FeedDetailInfo>> {
        return Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = this::dataSource
        ).liveData
    }

    private fun dataSource() = object : PagingSource<Pair<Int, Int?>, FeedDetailInfo>() {
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, FeedDetailInfo>): Pair<Int, Int?>? {
            // Every refresh restarts at page 1 with no last id, whatever the current state is.
            return Pair(1, null)
        }

        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, FeedDetailInfo> {
            when (params) {
                is LoadParams.Refresh -> {
                    // Reuse the cached feeds unless markNoMore() was called since the last refresh
                    val data = if (hasMore) getCurrentFeeds().ifEmpty {
                        requestByKey(1, null)
                    } else requestByKey(1, null)
                    feeds.value = data
                    loading.value = false
                    hasMore = true
                    // An empty first page is reported as an error, not as an empty page.
                    return if (data.isEmpty()) LoadResult.Error(java.lang.Exception("no more data"))
                    else LoadResult.Page(
                        data,
                        null,
                        Pair(2, feeds.value?.lastOrNull()?.dynamicId)
                    )
                }
                is LoadParams.Prepend -> {
                    // Nothing can load before page 1, so every prepend fails.
                    return LoadResult.Error(java.lang.Exception("no more data"))
                }
                is LoadParams.Append -> {
                    val key = params.key.first
                    val data = requestByKey(key, params.key.second)
                    // An empty append returns a null next key, which ends paging.
                    return if (data.isEmpty()) LoadResult.Page(data, null, null)
                    else {
                        val mutableList = getCurrentFeeds().toMutableList()
                        mutableList.addAll(data)
                        feeds.value = mutableList
                        // The next key pairs page + 1 with the id of the last cached item. For
                        // example, key (2, 57) yields next (3, lastId).
                        LoadResult.Page(
                            data,
                            Pair(key - 1, feeds.value?.firstOrNull()?.dynamicId),
                            Pair(key + 1, feeds.value?.lastOrNull()?.dynamicId)
                        )
                    }
                }
            }
        }
    }

    fun markNoMore() {
        hasMore = false
    }

    /**
     * A null list is read as empty.
     */
    private fun getCurrentFeeds() = feeds.value ?: emptyList()
}
