/*
 * Sends the receiver's accept-invite request through processRequest and passes the returned data
 * to the success handler, or the error to the failure handler.
 */
package melnovio.tenacity.tas.content.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

suspend fun receiverAcceptInvite() {
    // The success handler runs on the caller's dispatcher, while the failure handler is moved to
    // Main.
    processRequest { api.streamReceiverAcceptInvite() }
        .onSuccess { data ->
            StreamControllerReceiverAcceptInviteSuccess(data)
        }
        .onFailure { e -> withContext(Dispatchers.Main) { StreamControllerReceiverAcceptInviteFailure(e) } }
}
