/*
 * Sends the take-num32 request for an AtvAuth, hands the response and the original num32 to the
 * success handler, and reports any failure to the UI on the main dispatcher.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun AtvAuth.takeNum32Flow(num32: String) {
    processRequest {
        takeNum32Request(num32 = num32)
    }.onSuccess {
        // The labeled this passes the enclosing AtvAuth receiver to the handler.
        takeNum32Success(it, num32, this@takeNum32Flow)
    }.onFailure {
        // Report the failure on the main thread
        withContext(Dispatchers.Main) {
            takeNum32FailureUi(this@takeNum32Flow)
        }
    }
}
