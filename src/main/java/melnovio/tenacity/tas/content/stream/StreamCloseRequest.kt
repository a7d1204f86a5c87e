/*
 * Sends a stream-close request with the given reason; on success it runs the close handler on the
 * main dispatcher, and on failure it logs there and resets the shared close flag to false.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun streamCloseRequest(closeReason: Int) {
    processRequest { requestStreamClose(closeReason) }
        .onSuccess {
            withContext(Dispatchers.Main) {
                onStreamCloseSuccess()
            }
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                logDebug { "Stream streamClose failure" }
                StreamController.getStreamCloseFlag().value = false
            }
        }
}
