/*
 * Sends a name and ID card number for identity verification, then clears nameBinding on the main
 * dispatcher, refreshing the account first when verification succeeds.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AtvAuth.bindNameFlow(realName: String, idCard: String) {
    processRequest {
        api.identityVerify(realName, idCard)
    }.onSuccess {
        withContext(Dispatchers.Main) {
            refreshAccount()
            // Set false only once refreshAccount has returned.
            nameBinding.value = false
        }
    }.onFailure {
        withContext(Dispatchers.Main) {
            nameBinding.value = false
        }
    }
}
