/*
 * Submits ali binding details through processRequest and clears the ali loading flag inside
 * withContext, whether the request succeeds or fails.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo

private suspend fun AuthActivity.requestBindAli(realName: String, idCard: String, ali: String, phone: String) {
    processRequest {
        api.bindAli(realName, idCard, ali, phone)
    }.onSuccess {
        withContext(Dispatchers.mM()) {
            requestRefreshSelfInfo()
            peekAliLoading().value = false
        }
    }.onFailure {
        withContext(Dispatchers.mM()) {
            peekAliLoading().value = false
        }
    }
}
