/*
 * Handles a cancelled gender selection request by running the gender loading reset inside
 * withContext(h.mM()).
 */
package az.tas.maple

import az.tas.maple.hc.h
import az.tas.maple.model.ApiResult
import kotlinx.coroutines.withContext

internal suspend fun requestSelectGenderCancel(result: ApiResult<Any>) {
    withContext(h.mM()) {
        requestSelectGenderCancelUpdate()
    }
}
