/*
 * Holds the not-yet-replied user list and a loading flag as LiveData, and builds a Pager whose
 * sources call back into it. requestByKey turns a network call launched on the IO dispatcher into
 * a suspend result, resuming with an empty list on failure. Each data source reads itemsOrEmpty,
 * useCache and nextPageKey, and writes items, loading and nextPageKey. Because this state lives
 * here, each new source the factory creates picks up where the last one left off.
 */
package az.tas.maple.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.model.NoReplyYetUserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.MutableLiveData
import core.appScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class NoReplyYetUserViewModel : BaseViewModel() {
    private val loading = MutableLiveData<Boolean>()
    private val items = MutableLiveData<List<NoReplyYetUserInfo>>()

    val itemsOrEmpty: List<NoReplyYetUserInfo>
        get() = items.value ?: emptyList()

    /**
     * Read by each refresh, cleared by disableCache, and set back to true by the data source once
     * that refresh finishes.
     */
    internal var useCache = true

    /**
     * The page the next append asks for after a cached refresh, one past the last page loaded.
     */
    internal var nextPageKey = 2

    internal suspend fun requestByKey(pageNo: Int): List<NoReplyYetUserInfo> {
        logDebug { "requestByKey $pageNo" }
        return suspendCancellableCoroutine { continuation ->
            appScope().launch(Dispatchers.IO) {
                // Only page 1 raises the loading flag, and only page 1's result is passed to
                // getNoReplyYetListHolder.
                if (pageNo == 1) {
                    withContext(Dispatchers.Main) {
                        loading.postValue(true)
                    }
                }
                processRequest {
                    getApi().getNoReplyYetList(pageNo)
                }.onSuccess { list ->
                    withContext(Dispatchers.Main) {
                        loading.postValue(false)
                    }
                    if (pageNo == 1) {
                        getNoReplyYetListHolder().setData(list ?: emptyList())
                    }
                    // A null body resumes as an empty list, which an append treats as the end of
                    // the data.
                    continuation.resume(list ?: emptyList())
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        loading.postValue(false)
                    }
                    continuation.resume(emptyList())
                }
            }
        }
    }

    fun getLoadingState(): MutableLiveData<Boolean> = loading

    fun getItems(): MutableLiveData<List<NoReplyYetUserInfo>> = items

    fun getPagingData(): LiveData<PagingData<NoReplyYetUserInfo>> {
        return Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = { createDataSource() }
        ).liveData
    }

    /**
     * A fresh source is built on every invalidation, while paging state stays in this view model.
     */
    private fun createDataSource() = NoReplyYetUserDataSource(this)

    fun disableCache() {
        useCache = false
    }
}
