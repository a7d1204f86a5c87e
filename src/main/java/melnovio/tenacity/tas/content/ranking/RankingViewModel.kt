/*
 * Loads a ranking list page by page for a Paging 3 pager and mirrors every loaded item into
 * rankingList, so a refresh can reuse that list instead of calling the API. A refresh reuses the
 * cached list only once, then marks the cache stale so that later refreshes request page 1 again;
 * appends request their page number and add the result to the cache. requestByKey turns the
 * callback-style request into a suspend call and sets loadingState to true only for page 1, while
 * load sets it back to false. A separate top-level function fetches the ranking types, flattens
 * them and publishes them to a shared LiveData.
 */
package melnovio.tenacity.tas.content.ranking

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.RankingUserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.AppRankingTitleInfo
import melnovio.tenacity.tas.model.RankingTitleInfo

class RankingViewModel(private val pageSize: Int, private val rankType: Int) : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()
    val rankingList = MutableLiveData<List<RankingUserInfo>>()

    /**
     * Starts true so that only the first refresh may reuse cachedList; every refresh then sets it
     * to false.
     */
    private var cacheValid: Boolean = true

    val cachedList: List<RankingUserInfo> get() = rankingList.value.orEmpty()

    /**
     * Keys are page numbers starting at 1, and each load returns whatever the API gives for
     * pageSize, not the pager's size hint of 1.
     */
    val pagingData: LiveData<PagingData<RankingUserInfo>> = Pager(PagingConfig(1)) { createDataSource() }.liveData

    private fun createDataSource(): PagingSource<Int, RankingUserInfo> {
        return object : PagingSource<Int, RankingUserInfo>() {
            /**
             * Every refresh restarts from page 1, whatever the scroll position.
             */
            override fun getRefreshKey(state: PagingState<Int, RankingUserInfo>): Int {
                return 1
            }

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RankingUserInfo> {
                return try { when (params) {
                    is LoadParams.Refresh -> {
                        var list: List<RankingUserInfo>
                        // 仅有 cache 并且有效时采用，否则都重新请求数据
                        if (cacheValid) {
                            list = cachedList
                            // An empty cache falls through to a request, so a cleared list is
                            // fetched again instead of being shown as empty.
                            if (list.isNullOrEmpty()) {
                                list = requestByKey(1)
                            }
                        } else {
                            list = requestByKey(1)
                        }
                        rankingList.value = list
                        loadingState.value = false
                        cacheValid = false
                        // The first page has no prevKey and its nextKey is 2, so the first append
                        // requests page 2. Prepend always fails, whatever the key.
                        LoadResult.Page(list, null, 2)
                    }
                    is LoadParams.Append -> {
                        val key = params.key
                        val list = requestByKey(key)
                        when (list.isNullOrEmpty()) {
                            // An empty page stops further appends by returning an error instead of
                            // a page with a null nextKey.
                            true -> LoadResult.Error(Exception("no more data"))
                            else -> {
                                // With 20 cached items and 20 returned for page 2, rankingList
                                // grows to 40 and the page gets prevKey 1 and nextKey 3.
                                val cacheList = cachedList.toMutableList()
                                cacheList.addAll(list)
                                rankingList.value = cacheList
                                LoadResult.Page(list, key - 1, key + 1)
                            }
                        }
                    }
                    is LoadParams.Prepend -> {
                        LoadResult.Error(Exception("no more data"))
                    }
                } } catch (e: CancellationException) {
                    // Rethrowing lets coroutine cancellation propagate; the general catch below
                    // would otherwise turn it into an error result.
                    throw e
                } catch (e: Exception) {
                    loadingState.value = false
                    LoadResult.Error(e)
                }
            }
        }
    }

    private suspend fun requestByKey(pageNo: Int): List<RankingUserInfo> {
        logDebug { "requestByKey $pageNo" }
        // The continuation is resumed only from the onSuccess or onFailure callback of the
        // launched request.
        return suspendCancellableCoroutine { continuation ->
            getIoScope().launch(Dispatchers.Default) {
                // loadingState 表示初次加载
                when (pageNo == 1) {
                    true -> withContext(Dispatchers.Main) { loadingState.value = true }
                    else -> {}
                }

                val reply = processRequest { api.rankingList(pageSize, rankType, pageNo) }
                reply.onSuccess {
                    // A failed request resumes with an exception, which load reports as an error.
                    continuation.resume(it?.rankingList.orEmpty())
                }.onFailure { continuation.resumeWithException(Exception("ranking request failed")) }
            }
        }
    }
}

/**
 * Shared across the app and written only by requestRankingTypeList.
 */
val rankingTypeListLiveData = MutableLiveData<List<AppRankingTitleInfo>>()

/**
 * 使用扁平map结构，方便
 */
private fun buildRankingTitleList(rankingTitle: List<RankingTitleInfo>?): List<AppRankingTitleInfo> {
    if (rankingTitle == null || rankingTitle.isEmpty()) return listOf()

    val titles = mutableListOf<AppRankingTitleInfo>()
    // Each type adds one entry per sub-range, and a type with a null range list adds nothing.
    rankingTitle.forEach { info ->
        info.rankingRangeList?.forEach { subInfo ->
            titles += AppRankingTitleInfo(
                info.rankingId,
                subInfo.rankingId,
                info.rankingTitle + "(${subInfo.rankingTitle})",
                info.rankingRemark
            )
        }
    }

    if (titles.size > 1) {
        // Sub-range 2 with ranking 5 gives the key 205, which sorts before sub-range 3 with
        // ranking 1 (key 301); entries group by subRankingId as long as rankingId stays below 100.
        titles.sortBy { (it.subRankingId * 100) + it.rankingId }
    }

    return titles
}

fun requestRankingTypeList() {
    getIoScope().launch(Dispatchers.IO) {
        processRequest { api.rankingTitleList() }.onSuccess { rankingTitles ->
            withContext(Dispatchers.Main) {
                // setValue must run on the main thread, hence the context switch; a failed request
                // leaves the LiveData unchanged.
                rankingTypeListLiveData.setValue(buildRankingTitleList(rankingTitles))
            }
        }
    }
}
