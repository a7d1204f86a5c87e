/*
 * Fetches self coin information by delegating to api.fetchSelfCoins and returning its ApiResult as
 * is.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfCoinInfo

internal suspend fun requestSelfCoinsRequest(): ApiResult<SelfCoinInfo> {
    return api.fetchSelfCoins()
}
