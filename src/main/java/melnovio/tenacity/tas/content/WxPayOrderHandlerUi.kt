/*
 * UI step run with a created Wx order: it starts the payment flow, then clears the Wx loading
 * flag.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.OrderByWxInfo
import kotlinx.coroutines.CoroutineScope

internal class WxPayOrderHandlerUi(
    private val purchase: PopPurchase,
    private val order: OrderByWxInfo,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs in the caller's context; unlike the Ali handler it does not switch to the main
        // dispatcher itself.
        purchase.launchBillingFlowByWx(order)
        purchase.wxLoading.setValue(false)
    }
}
