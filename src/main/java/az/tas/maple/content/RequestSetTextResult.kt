/*
 * Forwards the text price to getApi's setPriceText and returns its ApiResult.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

suspend fun GirlSetPriceActivity.requestSetTextResult(price: Int): ApiResult<Any> {
    return getApi().setPriceText(price)
}
