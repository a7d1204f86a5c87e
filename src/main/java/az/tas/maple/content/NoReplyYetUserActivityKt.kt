/*
 * Fetches the list of users who have not replied yet on an IO coroutine and posts it into a
 * file-level LiveData, at most once per 30 seconds unless forced. A failed request, like a null
 * result, publishes an empty list, so observers always get a list.
 */
package az.tas.maple.content

import androidx.lifecycle.MutableLiveData
import az.tas.maple.api
import az.tas.maple.model.NoReplyYetUserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.appScope
import core.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private var lastRequestTime: Long = 0L
private val noReplyYetListHolder = MutableLiveData<List<NoReplyYetUserInfo>>()

/**
 * [isForceUpdate] 30秒内至多请求一次
 */
fun requestNoReplyYetList(isForceUpdate: Boolean) {
    // Elapsed time must exceed 30000 ms; since lastRequestTime starts at 0, the first call always
    // passes.
    val isNeedUpdate = System.currentTimeMillis() - lastRequestTime > 30 * 1000 || isForceUpdate
    if (!isNeedUpdate) {
        return
    }
    // Stamped before launching, so a second call within 30 s is dropped even while the first is
    // still running or later fails.
    lastRequestTime = System.currentTimeMillis()
    log { "requestNoReplyYetList " }
    appScope().launch(Dispatchers.IO) {
        processRequest { api.getNoReplyYetList(1) }
            .onSuccess {
                // postValue is used because this runs on an IO thread.
                noReplyYetListHolder.postValue(it ?: emptyList())
            }
            .onFailure {
                noReplyYetListHolder.postValue(emptyList())
            }
    }
}
