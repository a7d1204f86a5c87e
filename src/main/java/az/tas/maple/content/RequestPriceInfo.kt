/*
 * Suspending wrapper that fetches the price settings through the top-level api.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SetPriceInfo

internal suspend fun requestPriceInfo(): ApiResult<SetPriceInfo> {
    return api.fetchPriceInfo()
}
