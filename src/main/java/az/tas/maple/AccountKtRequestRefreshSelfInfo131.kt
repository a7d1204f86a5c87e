/*
 * Clears the refreshing flag; onSelfInfoFailed calls this on the main dispatcher.
 */
package az.tas.maple

internal suspend fun stopRefreshing() {
    refreshingLive.value = false
}
