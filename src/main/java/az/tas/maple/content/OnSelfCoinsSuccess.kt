/*
 * Runs applySelfCoins on the main dispatcher, because it updates live data and may show a toast.
 */
package az.tas.maple.content

import az.tas.maple.model.SelfCoinInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onSelfCoinsSuccess(
    info: SelfCoinInfo?,
    lb: String?,
    purchase: PopPurchase,
) = withContext(Dispatchers.Main) { applySelfCoins(info, lb, purchase) }
