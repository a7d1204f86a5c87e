/*
 * Passes the four values straight to bindNum32 and returns its raw ApiResult, with no
 * processRequest wrapping or UI updates.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

internal suspend fun requestBindNum32Work(
    realName: String,
    idCard: String,
    num32: String,
    num32Ref: String
): ApiResult<Any> {
    return getApi().bindNum32(realName, idCard, num32, num32Ref)
}
