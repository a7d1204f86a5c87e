/*
 * Suspending wrapper that returns the write-off call's result from api.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult

suspend fun fetchWriteOffResult(): ApiResult<Any?> {
    return api.writeOff()
}
