/*
 * Logs success, then forwards the status, which may be null, to the controller for processing.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.StreamStatus
import core.logDebug

internal suspend fun onSenderStartSuccess(data: StreamStatus?) {
    logDebug(::senderStartSuccessMessage)

    StreamController.processStreamStatus(data)
}
