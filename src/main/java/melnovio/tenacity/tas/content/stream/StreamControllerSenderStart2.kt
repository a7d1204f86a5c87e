/*
 * Keeps asking the server to start a call while the stream status shows call status 2, and stops
 * once a request succeeds or the status changes. Success is recorded through a shared boolean
 * holder that the success handler sets.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.logDebug
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun pollSenderStart() {
    run {
        val invokeSuccessful = Ref.BooleanRef()
        // Retry every 3 s while the call status is 2 and no start request has succeeded yet.
        do {
            // A missing status ends polling before any request is sent.
            val status = StreamController.getStreamStatus() ?: break
            if (status.callStatus != 2) break

            logDebug(::senderStartRequestMessage)

            processRequest { requestSenderStart() }.onSuccess {
                handleSenderStartSuccess(it, invokeSuccessful)
            }

            if (!invokeSuccessful.element) {
                delay(3000)
            }
        } while (!invokeSuccessful.element)
    }
}
