/*
 * Handles a failed coin fetch by running the cancel update inside withContext(h.mM()), which
 * leaves coinsLoadingLive false.
 */
package az.tas.maple

import az.tas.maple.hc.h
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfCoinInfo
import kotlinx.coroutines.withContext

internal suspend fun requestSelfCoinsFailure(result: ApiResult<SelfCoinInfo>) {
    withContext(h.mM()) {
        requestSelfCoinsCancelUpdate()
    }
}
