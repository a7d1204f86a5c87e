/*
 * Feeds a paged list of system messages to the UI through Paging's LiveData and keeps every loaded
 * page in an in-memory cache. The paging source built by dataSource reads that cache on refresh.
 * It calls requestByKey for pages it does not have, appends the results to the cache and records
 * the page number in lastPage. requestByKey wraps a request started in a separate coroutine as a
 * suspending call and toggles successState around it. An empty response ends loading with an error
 * result, as every prepend does.
 */
package melnovio.tenacity.tas.content

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.PagingConfig
import androidx.paging.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.SysMessageItemInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.getIoScope
import core.logDebug
import kotlin.coroutines.resume

class SysMessageViewModel: ViewModel() {
    /**
     * Set to true when a request for page 1 starts, and back to false once any request succeeds or
     * fails.
     */
    val successState=MutableLiveData<Boolean>()

    private val messagesData=MutableLiveData<List<SysMessageItemInfo>>()
    /**
     * Highest page number merged into messagesData, so a refresh can continue after the cached
     * pages.
     */
    private var lastPage=1
    /**
     * load ignores the requested load size and always fetches whole server pages by number, so
     * pageSize 1 does not limit what a page holds.
     */
    val pagingData: LiveData<PagingData<SysMessageItemInfo>> = Pager(
        PagingConfig(
            pageSize=1
        )
    ){dataSource()} .liveData

    val messageList
        get() = messagesData.value.orEmpty()

    private fun dataSource()=object :PagingSource<Int,SysMessageItemInfo>()
    {
        // Refresh never reads this key; it uses the cache, or page 1 when the cache is empty.
        override fun getRefreshKey(state: PagingState<Int, SysMessageItemInfo>): Int {
            return 1
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SysMessageItemInfo>  {
            when(params){
                is LoadParams.Refresh->{
                    // Cached messages are reused; the first page is fetched only when nothing is cached
                    val result =messageList.ifEmpty { requestByKey(1).also { lastPage=1 } }
                    messagesData.value=result
                    // Example: with pages 1 to 3 cached, lastPage is 3, so the next append asks
                    // for key 4.
                    return if (result.isEmpty())
                        LoadResult.Error(java.lang.Exception("no more data"))
                    else
                        LoadResult.Page(result,null,lastPage+1)
                }
                is LoadParams.Append->{
                    val result=requestByKey(params.key)
                    return if (result.isEmpty())
                        LoadResult.Error(java.lang.Exception("no more data"))
                    else{
                        // Copies the cache so the new page is appended and published as a fresh
                        // value.
                        val currentData =messageList.toMutableList()
                        currentData.addAll(result)
                        messagesData.value=currentData
                        lastPage=params.key
                        // Keys are page numbers, so the neighbouring keys are key-1 and key+1.
                        LoadResult.Page(result,params.key-1,params.key+1)
                    }
                }
                is LoadParams.Prepend->{
                    return LoadResult.Error(java.lang.Exception("no more data"))
                }
            }
        }
    }

    private suspend fun requestByKey(pageNo:Int): List<SysMessageItemInfo> {
        logDebug{"requestByKey $pageNo"}

        // Resumes exactly once, from either the success or the failure branch; a failure gives an
        // empty list, which load turns into an error.
        return suspendCancellableCoroutine<List<SysMessageItemInfo>> {continuation->
            getIoScope().launch(Dispatchers.IO){
                if(pageNo==1)
                withContext(Dispatchers.Main){
                    successState.value=true
                }
                processRequest{api.sysMessageList(pageNo)}
                    .onSuccess {
                        withContext(Dispatchers.Main){
                            successState.value=false
                        }
                        continuation.resume(it?.content.orEmpty())

                    }
                    .onFailure {
                        withContext(Dispatchers.Main){
                            successState.value=false
                        }
                        continuation.resume(listOf())
                    }
            }
        }
    }

}
