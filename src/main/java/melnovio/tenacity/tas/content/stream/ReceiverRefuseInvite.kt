/*
 * Sends the receiver's refuse-invite request and then, on the main dispatcher, clears the receiver
 * refuse flag whether the request succeeds or fails. On success it also hands AppHelper's idle
 * stream status to StreamController.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.logDebug

suspend fun receiverRefuseInvite() {
    processRequest {
        api.streamReceiverRefuseInvite()
    }
        .onSuccess {
            // Both outcomes write StreamController state inside Main, not on the dispatcher the
            // request finished on.
            withContext(Dispatchers.Main) {
                logDebug {
                    "Stream receiverRefuseInvite success"
                }

                // The flag is cleared on both paths, so it does not stay set once the request has
                // ended.
                StreamController.getReceiverRefuseFlag().value = false

                // Only a successful refusal puts the call state back to idle.
                val currentStatus = AppHelper.idleStreamStatus()
                StreamController.processStreamStatus(currentStatus)
            }
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                logDebug {
                    "Stream receiverRefuseInvite failure"
                }
                StreamController.getReceiverRefuseFlag().value = false
            }
        }
}
