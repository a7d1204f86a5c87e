/*
 * Runs fetchSelfInfo through processRequest. On success it stores the result with setSelfInfo and
 * then calls finishGenderSelection on Main. On failure it resets selectGenderState to false on
 * Main.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestSelectGenderOutcome(value: Any?) {
    processRequest {
        fetchSelfInfo()
    }.onSuccess {
        setSelfInfo(it)
        // setSelfInfo runs first, so finishGenderSelection sees the freshly stored info.
        withContext(Dispatchers.Main) {
            finishGenderSelection()
        }
    }.onFailure { 
        withContext(Dispatchers.Main) {
            selectGenderState.value = false
        }
    }
}
