/*
 * Asks the API for the current user's coin info, wrapped in an ApiResult.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfCoinInfo

internal suspend fun fetchSelfCoins(): ApiResult<SelfCoinInfo> =
    getApi().requestSelfCoinInfo()
