/*
 * Pages a ranking list filtered by world and job into Paging LiveData, and mirrors every row
 * loaded so far in `rankings`. Each load goes through requestByKey, which runs the network request
 * on the app-wide IO scope and resumes the suspended caller with the rows. A failed request
 * resumes with an empty list. The first refresh can reuse rows already held in `rankings`; later
 * refreshes fetch page 1 again, and appends extend the mirrored list.
 */
package az.tas.maple.content.ranking

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import az.tas.maple.api
import az.tas.maple.e0.PagingConfig
import az.tas.maple.e0.toLiveData
import az.tas.maple.hc.Dispatchers
import az.tas.maple.model.RankingUserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import core.appScope
import core.log
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class RankingViewModel(
    private val worldId: Int,
    private val jobType: Int
) : BaseViewModel() {
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val rankings: MutableLiveData<List<RankingUserInfo>> = MutableLiveData()
    private var needsRefresh: Boolean = true

    private suspend fun requestByKey(pageNo: Int): List<RankingUserInfo> {
        log { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { cont ->
            appScope().launch(Dispatchers.IO) {
                // Only the first page turns the loading flag on, on the main thread; the Refresh
                // branch turns it off after storing the data.
                if (pageNo == 1) withContext(Dispatchers.Main) { loading.value = true }
                val result = processRequest { api.fetchRankings(worldId, jobType, pageNo) }.onSuccess {
                    // A null body becomes an empty list, which the Append branch treats as the end
                    // of the data.
                    cont.resume(it?.rankingList ?: emptyList())
                }
                result.onFailure { cont.resume(emptyList()) }
            }
        }
    }

    fun currentRankings() = rankings.value ?: emptyList()

    val pagingData: LiveData<PagingData<RankingUserInfo>>
        get() {
            val pagingSourceFactory = { dataSource() }
            // Each read of this property builds a new Pager and source factory, so every read
            // starts a separate paging stream.
            return Pager(PagingConfig(1), null, pagingSourceFactory).toLiveData()
        }

    private fun dataSource() = object : PagingSource<Int, RankingUserInfo>() {
        // A refresh always restarts at page 1, whatever the scroll position.
        override fun getRefreshKey(state: PagingState<Int, RankingUserInfo>): Int? = 1

        override suspend fun load(params: PagingSource.LoadParams<Int>): LoadResult<Int, RankingUserInfo> {
            return when (params) {
                is PagingSource.LoadParams.Refresh -> {
                    // Reuse the cached first page when one is already loaded
                    val data = if (needsRefresh) currentRankings().ifEmpty { requestByKey(1) } else requestByKey(1)
                    // This replaces the mirrored list, so after a refresh `rankings` holds only
                    // page 1.
                    rankings.value = data
                    loading.value = false
                    // After the first refresh, later refreshes skip the cache and fetch page 1
                    // again.
                    needsRefresh = false
                    LoadResult.Page(
                        data = data,
                        prevKey = 0,
                        nextKey = 2
                    )
                }
                is PagingSource.LoadParams.Append -> {
                    val data = requestByKey(params.key)
                    // An empty page stops appending by returning an Error instead of a Page with a
                    // null nextKey.
                    if (data.isEmpty()) return LoadResult.Error(Exception("no more data"))
                    // For example, 20 rows already held plus 20 new rows gives 40 rows in
                    // `rankings`, while the returned Page carries only the 20 new rows.
                    val allData = currentRankings().toMutableList().apply {
                        addAll(data)
                    }
                    rankings.value = allData
                    LoadResult.Page(
                        data = data,
                        prevKey = params.key - 1,
                        nextKey = params.key + 1
                    )
                }
                is PagingSource.LoadParams.Prepend -> {
                    // Prepend never loads data, so prevKey 0 from the first page is never fetched.
                    LoadResult.Error(Exception("no more data"))
                }
            }
        }
    }
}
