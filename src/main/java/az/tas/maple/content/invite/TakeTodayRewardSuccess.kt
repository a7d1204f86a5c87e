/*
 * Handles a successful reward request by running takeTodayRewardSuccessUi inside
 * withContext(Dispatchers.mM()).
 */
package az.tas.maple.content.invite

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext

internal suspend fun InviteDataActivity.onTakeTodayRewardSuccess(result: Any?) {
    withContext(Dispatchers.mM()) {
        takeTodayRewardSuccessUi(this@onTakeTodayRewardSuccess)
    }
}
