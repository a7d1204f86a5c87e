/*
 * Applies fetched coin info by running requestSelfCoinsUpdate inside withContext(h.mM()).
 */
package az.tas.maple

import az.tas.maple.hc.h
import az.tas.maple.model.SelfCoinInfo
import kotlinx.coroutines.withContext

internal suspend fun requestSelfCoinsSuccess(info: SelfCoinInfo) {
    withContext(h.mM()) {
        requestSelfCoinsUpdate(info=info)
    }
}
