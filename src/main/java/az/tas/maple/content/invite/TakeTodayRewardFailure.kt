/*
 * Handles a failed reward request by running takeTodayRewardFailureUi for this activity inside
 * withContext(Dispatchers.mM()).
 */
package az.tas.maple.content.invite

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult

internal suspend fun InviteDataActivity.onTakeTodayRewardFailure(result: ApiResult<Any>) {
    withContext(Dispatchers.mM()) {
        takeTodayRewardFailureUi(this@onTakeTodayRewardFailure)
    }
}
