/*
 * Handles a failed gender selection request by switching to withContext(h.mM()) and clearing the
 * gender loading flag there.
 */
package az.tas.maple

import az.tas.maple.hc.h
import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult
import kotlinx.coroutines.withContext

internal suspend fun requestSelectGenderFailure(result: ApiResult<AccountInfo>) {
    withContext(h.mM()) {
        requestSelectGenderFailureUpdate()
    }
}
