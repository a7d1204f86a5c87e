/*
 * Handles a failed num32 lookup by clearing the bank loading flag; the result itself is not read.
 */
package az.tas.maple.content

import az.tas.maple.hc.h
import az.tas.maple.hc.mM
import az.tas.maple.model.ApiResult

suspend fun AuthActivity.handleTakenNum32Failure(result: ApiResult<String?>) {
    mM(h.mM()) {
        peekBankLoading().value = false
    }
}
