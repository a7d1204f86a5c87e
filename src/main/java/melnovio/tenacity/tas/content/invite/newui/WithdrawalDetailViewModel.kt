/*
 * Loads withdrawal log pages for a paged list and keeps every loaded row in withdrawLogs. The
 * Pager builds a new source from createDataSource on each invalidation. Refresh reuses the cached
 * rows if there are any, otherwise it fetches page 1. Append fetches the page in its key and adds
 * it to the cache. Network calls go through requestByKey, which turns failure into an empty list,
 * so an empty page ends loading with an error.
 */
package melnovio.tenacity.tas.content.invite.newui

import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingConfig
import androidx.paging.liveData
import melnovio.tenacity.tas.model.WithdrawLogInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlinx.coroutines.launch
import core.getIoScope
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class WithdrawalDetailViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val withdrawLogs = MutableLiveData<List<WithdrawLogInfo>>()
    /**
     * Page number of the latest successful fetch, so that Refresh over cached rows continues after
     * it: with pages 1 to 3 cached, the next key is (4, last id).
     */
    private var lastLoadedPage = 1
    /**
     * load ignores loadSize, so a page holds whatever one server page returns.
     */
    val pagingData = Pager(
        PagingConfig(pageSize = 1),
        initialKey = null,
        pagingSourceFactory = {
            // 提供分页数据
            createDataSource()
        }
    ).liveData

    // 挂起直到请求结束，失败时返回空列表
    suspend fun requestByKey(pageNo: Int): List<WithdrawLogInfo> {
        // Suspends until the request launched in the IO scope resumes it, after loading is cleared
        // on the main thread.
        return suspendCancellableCoroutine { cancellableContinuation ->
            getIoScope().launch(Dispatchers.IO) {
                processRequest { api.getWithdrawLog(pageNo) }
                    .onSuccess {
                        withContext(Dispatchers.Main) {
                            loading.value = false
                        }
                        // A null body becomes an empty list, which load treats as the end of data.
                        cancellableContinuation.resume(it ?: emptyList())
                    }.onFailure {
                        withContext(Dispatchers.Main) {
                            loading.value = false
                        }
                        cancellableContinuation.resume(emptyList())
                    }
            }
        }
    }

    fun clearLogs() {
        withdrawLogs.value = emptyList()
    }

    fun getLogs(): List<WithdrawLogInfo> {
        return withdrawLogs.value ?: emptyList()
    }

    // 创建分页数据源
    fun createDataSource() = object : PagingSource<Pair<Int, Int?>, WithdrawLogInfo>() {
        // The key pairs a page number with an item id, and load reads only the page number.
        override suspend fun load(params: LoadParams<Pair<Int, Int?>>): LoadResult<Pair<Int, Int?>, WithdrawLogInfo> {
            when (params) {
                is LoadParams.Prepend -> return LoadResult.Error(Exception("no more data"))
                is LoadParams.Append -> {
                    val key = params.key
                    val next = key.first
                    val data = requestByKey(next)
                    if (data.isEmpty()) return LoadResult.Error(Exception("no more data"))
                    // Builds a new list so that observers receive a new instance rather than a
                    // mutated one.
                    val currentData = withdrawLogs.value?.let {
                        val newList = mutableListOf<WithdrawLogInfo>()
                        newList.addAll(getLogs())
                        newList
                    } ?: mutableListOf()
                    currentData.addAll(data)
                    withdrawLogs.value = currentData
                    lastLoadedPage = next
                    // For page 3 the keys are (2, first id) and (4, last id). Prepend always
                    // errors, so the previous key is never loaded.
                    return LoadResult.Page(data, key.copy(first = next - 1, data.firstOrNull()?.id), Pair(next + 1, data.lastOrNull()?.id))
                }
                is LoadParams.Refresh -> {
                    // Cached rows are re-emitted as one page, so clearLogs is needed to fetch page
                    // 1 again.
                    val currentData = getLogs().run {
                        ifEmpty {
                            val data = requestByKey(1)
                            lastLoadedPage = 1
                            data
                        }
                    }
                    withdrawLogs.value = currentData
                    if (currentData.isEmpty()) return LoadResult.Error(Exception("no more data"))
                    return LoadResult.Page(
                        currentData,
                        null,
                        Pair(lastLoadedPage + 1, currentData.lastOrNull()?.id)
                    )
                }

            }
        }

        // Refresh ignores its key, so this value has no effect on what load returns.
        override fun getRefreshKey(state: PagingState<Pair<Int, Int?>, WithdrawLogInfo>): Pair<Int, Int?> {
            return Pair(1, null)
        }

    }
}
