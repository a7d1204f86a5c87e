/*
 * Repeats api.senderStart() every three seconds until a request succeeds or LiveController's
 * current callStatus is no longer 2. A success passes its result to
 * LiveController.processStatusFor on the h.mM() context.
 */
package az.tas.maple.content.live

import az.tas.maple.api
import az.tas.maple.hc.h
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.senderStartLoop() {
    var invokeSuccessful = false
    // A null currentStatus also ends the loop, since null never equals 2.
    while (!invokeSuccessful && LiveController.currentStatus?.callStatus == 2) {
        log { "Stream senderStart" }
        processRequest { api.senderStart() }.onSuccess {
            // Set before the context switch, so the delay below is skipped and the loop exits.
            invokeSuccessful = true
            withContext(h.mM()) {
                log { "Stream senderStart success" }
                LiveController.processStatusFor(it)
            }
        }
        // wait before trying again while the request has not succeeded
        if (!invokeSuccessful) delay(3000L)
    }
}
