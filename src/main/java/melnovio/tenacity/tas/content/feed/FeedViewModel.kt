/*
 * Keeps a feed list in LiveData and serves it to the Paging library through a PagingSource keyed
 * by a page number and the last item's dynamicId. A refresh either reuses the cached feedList or
 * starts again at page 1, and each append requests the next page and joins it onto feedList.
 * requestByKey wraps the processRequest callbacks in a suspending call, turning any failure into
 * an empty page. like and delete change a single item after the server succeeds, then notify
 * FeedFragment.pageEvents.
 */
package melnovio.tenacity.tas.content.feed

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.PagingConfig
import androidx.paging.liveData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume

internal class FeedViewModel(private val pageSize: Int) : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()

    val feedList = MutableLiveData<List<FeedDetailInfo>>()

    /**
     * Starts true, but the first refresh still requests page 1 because feedList is empty then;
     * after resetListLoaded, the next refresh goes to the network even when a cached list exists.
     */
    private var listLoaded = true

    /**
     * Page number for the next append after a refresh. Set back to 2 whenever page 1 is fetched
     * again.
     */
    private var nextPageNo = 2

    /**
     * 使下一次刷新重新请求第一页，而不是复用已缓存的列表。
     */
    fun resetListLoaded() {
        listLoaded = false
    }

    private val currentList: List<FeedDetailInfo>
        get() = feedList.value ?: emptyList()
    private fun dataSource(): PagingSource<Pair<Int, Int?>, FeedDetailInfo> {
        return object : PagingSource<Pair<Int, Int?>, FeedDetailInfo>() {
            /**
             * Every refresh restarts from page 1 with no last id, whatever the current scroll
             * position.
             */
            override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, FeedDetailInfo>): Pair<Int, Int?> {
                return 1 to null
            }

            /**
             * The key's first value is the page number and its second is the id of the last loaded
             * item, sent as lastId (null becomes 0).
             */
            override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, FeedDetailInfo> {
                return when (params) {
                    is LoadParams.Refresh -> {
                        // 已加载过且有缓存时直接复用缓存列表
                        val list = if (listLoaded && currentList.isNotEmpty()) {
                            currentList
                        } else {
                            // The next append will ask for page 2 and pass the dynamicId of the
                            // last item from page 1.
                            nextPageNo = 2
                            requestByKey(1, null)
                        }
                        feedList.value = list
                        loadingState.value = false
                        listLoaded = true
                        // An empty result ends as LoadResult.Error, so a failed request and a true
                        // end of data look the same to the pager.
                        if (list.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else
                            LoadResult.Page(
                                data = list,
                                prevKey = null,
                                nextKey = nextPageNo to feedList.value?.lastOrNull()?.dynamicId
                            )
                    }
                    is LoadParams.Prepend -> {
                        // Nothing comes before page 1, so prepends always fail.
                        LoadResult.Error(Exception("no more data"))
                    }
                    is LoadParams.Append -> {
                        val key = params.key
                        val list = requestByKey(key.first, key.second)
                        if (list.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            val temp = currentList.toMutableList()
                            temp.addAll(list)
                            feedList.value = temp
                            // For example, appending key 2 to 15 makes nextPageNo 3 and the next
                            // key 3 to the new last item's id.
                            nextPageNo = key.first + 1
                            LoadResult.Page(
                                data = list,
                                prevKey = (key.first - 1) to feedList.value?.firstOrNull()?.dynamicId,
                                nextKey = (key.first + 1) to feedList.value?.lastOrNull()?.dynamicId
                            )
                        }
                    }

                }
            }

        }
    }

    /**
     * Always resumes exactly once: with the server list (an empty list when it is null) or with an
     * empty list on failure. Cancelling the caller does not stop the launched request.
     */
    private suspend fun requestByKey(pageNo: Int, lastFeedId: Int?): List<FeedDetailInfo> =
        suspendCancellableCoroutine { continuation ->
            logDebug { "requestByKey $pageNo $lastFeedId" }
            getIoScope().launch(Dispatchers.IO) {
                processRequest {
                    api.feedList(
                        number = pageSize,
                        lastId = lastFeedId ?: 0,
                        pageNum = pageNo
                    )
                }.onSuccess {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    continuation.resume(it ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loadingState.value = false
                    }
                    continuation.resume(emptyList())
                }
            }
        }

    /**
     * Ignores modelClass and always builds a FeedViewModel, so it is only correct when
     * FeedViewModel is the class requested.
     */
    class Factory(private val pageSize: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FeedViewModel(pageSize) as T
        }
    }

    fun like(data: FeedDetailInfo?) {
        if (data == null) return
        getIoScope().launch(Dispatchers.IO) {
            // Flips the praise state. Any value other than 1 counts as not praised.
            val userWant = if (data.isPraise == 1) 0 else 1
            processRequest {
                api.praiseDynamic(data.dynamicId, userWant)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val list = currentList.toMutableList()
                    // Matches by equals. If the list has already replaced this item, for example
                    // through an earlier like, nothing is updated.
                    val indexOf = list.indexOf(data)
                    if (indexOf != -1) {
                        // The count moves by one and is clamped at 0. A count of 0 with isPraise 1
                        // stays 0 after unliking.
                        list[indexOf] = data.copy(
                            isPraise = userWant,
                            dynamicPraiseNum = maxOf(0, ((data.dynamicPraiseNum
                                ?: 0) + if (userWant == 1) 1 else -1))
                        )
                        feedList.value = list
                        FeedFragment.pageEvents.value = Any()
                    }
                }
            }
        }
    }

    fun delete(data: FeedDetailInfo?) {
        if (data == null) return
        getIoScope().launch(Dispatchers.IO) {
            processRequest {
                api.deleteDynamic(data.dynamicId)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    val list = currentList.toMutableList()
                    // Removes only the first element equal to data. If nothing matches, feedList
                    // is still reassigned and the event is still posted.
                    list.remove(data)
                    feedList.value = list
                    loadingState.value = false
                    FeedFragment.pageEvents.value = Any()
                }
            }
        }
    }

    /**
     * Uses a config page size of 1, while the server page size comes from pageSize. A new
     * PagingSource, sharing this ViewModel's state, is made on each invalidation.
     */
    val pagingData: LiveData<PagingData<FeedDetailInfo>> =
        Pager(
            config = PagingConfig(1), initialKey = null, pagingSourceFactory = {
                dataSource()
            }
        ).liveData
}
