package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.streamApi

suspend fun receiverAcceptInvite() {
    // No dispatcher switch happens before acceptInviteSuccess; only the failure path moves to
    // Main.
    processRequest { streamApi.streamReceiverAcceptInvite() }
        .onSuccess { data ->
            acceptInviteSuccess(data)
        }
        .onFailure { e -> withContext(Dispatchers.Main) { acceptInviteFailure(e) } }
}
