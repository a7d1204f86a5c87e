/*
 * Sends the accept-invite request through processRequest, then calls core's success or failure
 * handler to match the outcome.
 */
package az.tas.maple.content.live

import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun receiverAcceptInvite() {
    processRequest {
        core.acceptInviteRequest()
    }.onSuccess {
        core.acceptInviteSuccess()
    }.onFailure {
        core.acceptInviteFailure()
    }
}
