/*
 * On the IO dispatcher, passes false to jK on purchase.wxLoadingOf().
 */
package az.tas.maple.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hideWxLoading(purchase: PopPurchase) = withContext(Dispatchers.IO) {
    purchase.wxLoadingOf().jK(false)
}
