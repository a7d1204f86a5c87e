/*
 * Asks the server to close the stream with the given reason code, then logs the outcome on the
 * h.mM() context. It calls LiveController.closing.jK(false) whether the request succeeds or fails.
 */
package az.tas.maple.content.live

import az.tas.maple.api
import az.tas.maple.clock.ServerClock
import az.tas.maple.hc.h
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.closeStream(closeReason: Int) {
    processRequest {
        api.streamClose(closeReason)
    }.onSuccess {
        withContext(h.mM()) {
            log { "Stream streamClose success" }
            LiveController.closing.jK(false)
            // Only success refreshes LiveController using ServerClock.streamStatus().
            LiveController.processStatusFor(ServerClock.streamStatus())
        }
    }.onFailure {
        withContext(h.mM()) {
            log { "Stream streamClose failure" }
            LiveController.closing.jK(false)
        }
    }
}
