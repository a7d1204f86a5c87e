/*
 * Forwards the video price to getApi's setPriceVideo and returns its ApiResult.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

suspend fun GirlSetPriceActivity.requestSetVideoResult(price: Int): ApiResult<Any> {
    return getApi().setPriceVideo(price)
}
