package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 完成任务的通知
 * */
fun markGirlTaskCompleted(id: String?) {
    logDebug { "markGirlTaskCompleted $id" }

    // Without an id no request is sent.
    if (id.isNullOrEmpty()) {
        return
    }

    // Fire-and-forget: the caller neither waits for the request nor sees its result.
    getIoScope().launch(Dispatchers.IO) {
        processRequest {
            api.missionDoneNotice(id)
        }
    }
}
