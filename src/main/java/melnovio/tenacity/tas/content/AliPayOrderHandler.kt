/*
 * Success callback for the Ali order request that starts the payment flow, then clears the loading
 * flag, both on the main thread.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.OrderByAliInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AliPayOrderHandler(
    private val purchase: PopPurchase,
) : suspend (OrderByAliInfo) -> Unit {
    override suspend fun invoke(order: OrderByAliInfo) {
        withContext(Dispatchers.Main) {
            // Loading is cleared only after the flow has been launched.
            purchase.launchBillingFlowByAli(order)
            purchase.aliLoading.setValue(false)
        }
    }
}
