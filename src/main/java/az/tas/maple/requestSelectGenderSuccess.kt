/*
 * Stores the returned account info with setSelfInfo on the caller's context, then switches to
 * withContext(h.mM()) for the success update.
 */
package az.tas.maple

import az.tas.maple.hc.h
import az.tas.maple.model.AccountInfo
import kotlinx.coroutines.withContext

internal suspend fun requestSelectGenderSuccess(info: AccountInfo) {
    setSelfInfo(info=info)
    withContext(h.mM()) {
        requestSelectGenderSuccessUpdate()
    }
}
