/*
 * On the IO dispatcher, hands the order to the purchase's launchAliBilling, then passes false to
 * jK.
 */
package az.tas.maple.content

import az.tas.maple.model.OrderByAliInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchAliOrderDefault(
    purchase: PopPurchase,
    order: OrderByAliInfo
) = withContext(Dispatchers.IO) {
    with(purchase) {
        launchAliBilling(order)
        // Reached only if launchAliBilling returns without throwing.
        wxLoadingOf().jK(false)
    }
}
