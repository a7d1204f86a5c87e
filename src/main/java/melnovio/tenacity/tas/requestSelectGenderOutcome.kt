package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestSelectGenderOutcome(value: Any?) {
    // Both success and failure clear the signing-in flag on Main; on success, self info is set
    // first.
    processRequest {
        requestSelectGenderRequest()
    }.onSuccess {
        setSelfInfo(it)
        withContext(Dispatchers.Main) {
            getSigningInFlag().value = false
        }
    }.onFailure { 
        withContext(Dispatchers.Main) {
            getSigningInFlag().value = false
        }
    }
}
