/*
 * Publishes the new coin info to selfCoinsLive, then ends the coin loading state.
 */
package az.tas.maple

import az.tas.maple.model.SelfCoinInfo

internal fun requestSelfCoinsUpdate(info: SelfCoinInfo) {
    selfCoinsLive.value = info
    coinsLoadingLive.value = false
}
