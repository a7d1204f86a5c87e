/*
 * Sends a call invite through processRequest. On success, StreamController.senderInviteOnSuccess
 * gets the result and the user id; on failure, senderInviteFailureHandler resets the invite state
 * on the main thread.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

suspend fun senderInviteRequest(userId: Int, callType: Int, hideCamera: Int, source: Int, fakeId: Long) {
    val result = processRequest {
        StreamController.sendSenderInviteRequest(userId, callType, hideCamera, source, fakeId)
    }

    // onFailure runs on the result handed back by onSuccess
    result.onSuccess {
        StreamController.senderInviteOnSuccess(it, userId)
    }.onFailure {
        senderInviteFailureHandler(userId)
    }
}
