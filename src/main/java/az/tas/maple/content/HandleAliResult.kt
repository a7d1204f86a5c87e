/*
 * Switches to the IO dispatcher, then passes false to jK on the purchase's wxLoadingOf result,
 * suspending until it returns.
 */
package az.tas.maple.content

import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByAliInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleAliResult(
    purchase: PopPurchase,
    result: ApiResult<OrderByAliInfo>
) = withContext(Dispatchers.IO) {
    purchase.wxLoadingOf().jK(false)
}
