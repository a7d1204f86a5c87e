/*
 * Pages the user's invited members into Paging 3 LiveData and keeps every loaded item in the
 * invites LiveValue. getPagingData builds a Pager that creates a fresh PagingSource for each
 * invalidation, and each load goes through loadPageAfter. A refresh starts from key 0 and may
 * serve the cached invites, while an append concatenates onto that cache. Calling markRefreshed
 * before an invalidation forces that one refresh to reload from the network.
 */
package az.tas.maple.content.invite

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.liveData
import az.tas.maple.getApi
import az.tas.maple.model.SelfInviteUserInCoinInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.LiveValue
import core.ioScope
import core.log
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

class ListInviteInCoinsViewModel : BaseViewModel() {

    val isLoading = LiveValue<Boolean>()
    val invites = LiveValue<List<SelfInviteUserInCoinInfo>>()

    // While true, a refresh reuses the cached invites instead of reloading them
    private var needsRefresh = true

    private suspend fun loadPageAfter(key: Int): List<SelfInviteUserInCoinInfo> {
        log { "requestByKey $key" }
        // Suspends until the request reports back. Each branch resumes once, and a failure yields
        // an empty list, so callers cannot tell an error from an empty result.
        return suspendCancellableCoroutine { continuation ->
            ioScope.launch(Dispatchers.Main) {
                processRequest { getApi().getSelfInviteUsers(key) }.onSuccess {
                    withContext(Dispatchers.IO) {
                        isLoading.postValue(false)
                    }
                    continuation.resume(it ?: listOf())
                }.onFailure {
                    withContext(Dispatchers.IO) {
                        isLoading.postValue(false)
                    }
                    continuation.resume(listOf())
                }
            }
        }
    }

    fun getInvites(): List<SelfInviteUserInCoinInfo> {
        return invites.value ?: listOf()
    }

    fun markRefreshed() {
        needsRefresh = false
    }

    private fun createDataSource() = object : PagingSource<Int, SelfInviteUserInCoinInfo>() {
        override fun getRefreshKey(state: PagingState<Int, SelfInviteUserInCoinInfo>): Int? {
            // Every refresh restarts from the first request, whatever the scroll position.
            return 0
        }

        override suspend fun load(
            params: LoadParams<Int>
        ): LoadResult<Int, SelfInviteUserInCoinInfo> {
            when (params) {
                is LoadParams.Prepend -> {
                    return LoadResult.Error(Exception("no more data"))
                }
                is LoadParams.Append -> {
                    // The key is the memberId of the previous page's last item, so a page ending
                    // at member 42 requests getSelfInviteUsers(42).
                    val it = loadPageAfter(params.key)
                    // An empty page ends appending with an Error rather than a Page with a null
                    // next key.
                    if (it.isEmpty()) {
                        return LoadResult.Error(Exception("no more data"))
                    }
                    // Copies the cache so the posted value is a new list.
                    val r = getInvites().toMutableList()
                    r.addAll(it)
                    invites.postValue(r)
                    return LoadResult.Page(it, it.firstOrNull()?.memberId, it.lastOrNull()?.memberId)
                }
                is LoadParams.Refresh -> {
                    val result: List<SelfInviteUserInCoinInfo> = if (needsRefresh) {
                        getInvites().ifEmpty { loadPageAfter(0) }
                    } else {
                        loadPageAfter(0)
                    }
                    invites.postValue(result)
                    isLoading.postValue(false)
                    // Resetting the flag means only the one refresh after markRefreshed bypasses
                    // the cache.
                    needsRefresh = true

                    if (result.isEmpty()) {
                        return LoadResult.Error(Exception("no more data"))
                    }

                    return LoadResult.Page(result, result.firstOrNull()?.memberId, result.lastOrNull()?.memberId)
                }
            }
        }
    }

    fun getPagingData(): LiveData<PagingData<SelfInviteUserInCoinInfo>> {
        // pageSize never reaches the request, so each page holds whatever the API returns for the
        // key.
        return Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = { createDataSource() }
        ).liveData
    }
}
