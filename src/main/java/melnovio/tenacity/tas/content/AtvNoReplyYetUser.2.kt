package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.NoReplyYetUserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private var lastRequestTime = 0L

private val noReplyYetList = MutableLiveData<List<NoReplyYetUserInfo>>()

// Skips the request if the last one was less than 30 seconds ago, unless forced.
fun requestNoReplyYetList(force: Boolean) {
    if (System.currentTimeMillis() - lastRequestTime <= 30_000 && !force) {
        return
    }
    // Stamped before the request starts, so calls within 30 seconds are skipped even while it is
    // still running or after it fails.
    lastRequestTime = System.currentTimeMillis()
    logDebug { "requestNoReplyYetList " }
    getIoScope().launch(Dispatchers.IO) {
        val response = processRequest { api.userNoReplyYetUserList(1) }
        response.onSuccess {
            noReplyYetList.postValue(it ?: emptyList())
        }.onFailure {
            // A failure hands over an empty list, the same as a null success result.
            noReplyYetList.postValue(emptyList())
        }
    }
}

fun getNoReplyYetList(): MutableLiveData<List<NoReplyYetUserInfo>> {
    return noReplyYetList
}
