/*
 * Saves the fetched account through setSelfInfo first. Only then does it apply loading and
 * navigation state inside the Dispatchers.mM() context.
 */
package az.tas.maple

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.AccountInfo

internal suspend fun storeSignInAccount(account: AccountInfo) {
    setSelfInfo(account)
    withContext(Dispatchers.mM()) {
        applyAccountState(account)
    }
}
