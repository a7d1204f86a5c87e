/*
 * Ends the coin loading state by setting coinsLoadingLive to false; the coin failure handler calls
 * it.
 */
package az.tas.maple

internal fun requestSelfCoinsCancelUpdate() {
    coinsLoadingLive.value = false
}
