/*
 * Suspending wrapper that fetches the price settings through the api's fallback call, returning
 * its result unchanged.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SetPriceInfo

internal suspend fun requestPriceInfoFallback(): ApiResult<SetPriceInfo> {
    return api.fetchPriceInfoFallback()
}
