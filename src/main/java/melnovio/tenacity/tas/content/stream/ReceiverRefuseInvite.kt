package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.j1.AppHelper
import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.streamApi
import core.logDebug

suspend fun receiverRefuseInvite() {
    processRequest {
        streamApi.streamReceiverRefuseInvite()
    }
        .onSuccess {
            // StreamController state is changed on the Main dispatcher in both outcomes.
            withContext(Dispatchers.Main) {
                logDebug {
                    "Stream receiverRefuseInvite success"
                }

                // The refuse flag is cleared on success and on failure, so it never stays set
                // after a reply.
                StreamController.receiverRefuseFlag.value = false

                // Only a successful refusal re-reads the current status and passes it on.
                val currentStatus = AppHelper.currentStreamStatus()
                StreamController.bridgeProcessStatus(currentStatus)
            }
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                logDebug {
                    "Stream receiverRefuseInvite failure"
                }
                StreamController.receiverRefuseFlag.value = false
            }
        }
}
