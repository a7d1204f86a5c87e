/*
 * Returns getApi's fetchSetPriceInfo ApiResult directly, leaving success and failure to the
 * caller.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SetPriceInfo

suspend fun GirlSetPriceActivity.requestPriceInfo(): ApiResult<SetPriceInfo> {
    return getApi().fetchSetPriceInfo()
}
