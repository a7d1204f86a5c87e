/*
 * When invoked, switches to the main dispatcher and runs PopPurchaseWxPayTask for the held
 * PopPurchase, suspending until the call returns.
 */
package az.tas.maple.content

import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByWxInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WxPayRequestTask(private val purchase: PopPurchase) {
    suspend operator fun invoke(result: ApiResult<OrderByWxInfo>) {
        withContext(Dispatchers.Main) { PopPurchaseWxPayTask(purchase).invoke() }
    }
}
