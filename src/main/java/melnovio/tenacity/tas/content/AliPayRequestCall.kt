/*
 * Suspending call that asks the api to create an Alipay order for the purchase's aliPId and
 * returns its ApiResult.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.api

internal class AliPayRequestCall(
    private val purchase: PopPurchase,
) : suspend () -> ApiResult<OrderByAliInfo> {
    override suspend fun invoke(): ApiResult<OrderByAliInfo> =
        api.createAlipayOrder(purchase.aliPId)
}
