/*
 * Suspending call that asks the api to create a Wx order from the purchase's wxPId, cost, take and
 * costUnit plus the given payType.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByWxInfo
import melnovio.tenacity.tas.api

internal class WxPayRequestCall(
    private val purchase: PopPurchase,
    private val payType: String,
) : suspend () -> ApiResult<OrderByWxInfo> {
    /**
     * Purchase fields are read when the call runs, not when it is built, so later changes are
     * picked up.
     */
    override suspend fun invoke(): ApiResult<OrderByWxInfo> =
        api.createWxOrder(
            purchase.wxPId,
            purchase.cost,
            purchase.take,
            payType,
            purchase.costUnit,
        )
}
