/*
 * Loads system messages page by page through a Paging source and mirrors every loaded page into
 * the items value, so the list survives a new data source. The suspend request helper wraps a
 * request launched on the app scope and posts loading around page 1. On refresh, when firstLoad is
 * set and items already holds data, that data is reused and paging continues from the page after
 * lastLoadedPage. Appends add to items, and prepends always fail.
 */
package az.tas.maple.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.api
import az.tas.maple.base.BaseViewModel
import az.tas.maple.base.LiveValue
import az.tas.maple.model.SysMessageItemInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.log
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SysMessageViewModel : BaseViewModel() {

    val loading = LiveValue<Boolean>()
    val items = LiveValue<List<SysMessageItemInfo>>()

    private var firstLoad = true
    private var lastLoadedPage = 1

    val currentItems: List<SysMessageItemInfo>
        get() = items.value ?: emptyList()

    /**
     * Success resumes with the response content, or an empty list when it is null; failure resumes
     * with an empty list, so callers read empty as no more data.
     */
    private suspend fun requestByKey(pageNo: Int): List<SysMessageItemInfo> {
        log { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { con ->
            appScope().launch(Dispatchers.IO) {
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loading.postValue(true)
                    }
                }

                val data = processRequest {
                    api.getSysMessages(pageNo)
                }

                data.onSuccess {
                    withContext(Dispatchers.Main) {
                        loading.postValue(false)
                    }
                    con.resume(it?.content ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loading.postValue(false)
                    }
                    con.resume(emptyList())
                }
            }

        }
    }

    /**
     * Makes only the next refresh fetch page 1 instead of reusing currentItems, because the
     * refresh sets the flag back to true.
     */
    fun clearFirstLoad() {
        this.firstLoad = false
    }

    private fun dataSource() =
        object : PagingSource<Int, SysMessageItemInfo>() {
            override fun getRefreshKey(state: PagingState<Int, SysMessageItemInfo>): Int {
                return 1
            }

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SysMessageItemInfo> {
                when (params) {
                    is LoadParams.Refresh -> {
                        // On the first refresh, reuse already loaded items when there are any
                        var nextKey = 2
                        // Example: items holds pages 1 to 3 and lastLoadedPage is 3, so data is
                        // those items and nextKey becomes 4; with empty items it falls back to
                        // requestByKey(1) and nextKey stays 2.
                        val data = if (firstLoad) {
                            currentItems.takeIf {
                                it.isNotEmpty()
                            }?.also { nextKey = lastLoadedPage + 1 } ?: requestByKey(1)
                        } else {
                            requestByKey(1)
                        }
                        items.postValue(data)
                        // Gives 3 in the reuse example and 1 after a fresh fetch.
                        lastLoadedPage = nextKey - 1
                        loading.postValue(false)
                        firstLoad = true
                        // An empty first page returns an error result rather than an empty page.
                        return if (data.isEmpty()) {
                            LoadResult.Error(Exception("no more data"))
                        } else {
                            // Prepend always fails, so prevKey 0 is never loaded; the next append
                            // asks for the page after the last one already loaded.
                            LoadResult.Page(data, 0, nextKey)
                        }
                    }

                    is LoadParams.Append -> {
                        val key = params.key
                        val data = requestByKey(key)

                        if (data.isEmpty()) {
                            return LoadResult.Error(Exception("no more data"))
                        }
                        // Builds a new list of the old items plus the new page, so items keeps
                        // every loaded page in order.
                        val newData = currentItems.toMutableList()
                        newData.addAll(data)
                        items.postValue(newData)
                        lastLoadedPage = key

                        // Example: key 4 returns prevKey 3 and nextKey 5.
                        return LoadResult.Page(data, key - 1, key + 1)
                    }

                    is LoadParams.Prepend -> {
                        return LoadResult.Error(Exception("no more data"))
                    }
                }
            }
        }

    /**
     * Each read builds a new Pager and data source. pageSize is not passed to the server, which
     * pages by page number.
     */
    val pagingData: LiveData<PagingData<SysMessageItemInfo>>
        get() = Pager(PagingConfig(pageSize = 1)) {
            dataSource()
        }.liveData
}
