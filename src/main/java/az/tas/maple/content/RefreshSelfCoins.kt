/*
 * Fetches the coin info, applies it on success, then clears the loading flag on the main
 * dispatcher.
 */
package az.tas.maple.content

import az.tas.maple.model.processRequest
import az.tas.maple.model.onSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshSelfCoins(lb: String?, purchase: PopPurchase) {
    processRequest { fetchSelfCoins() }.onSuccess { info ->
        onSelfCoinsSuccess(info, lb, purchase)
    }
    // Sits outside onSuccess, so it also runs when the result is not a success.
    withContext(Dispatchers.Main) { clearCoinsLoading() }
}
