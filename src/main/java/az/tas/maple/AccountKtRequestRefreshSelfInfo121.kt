/*
 * Stores the new self info and clears the refreshing flag together.
 */
package az.tas.maple

import az.tas.maple.model.AccountInfo

internal suspend fun applySelfInfo(info: AccountInfo) {
    selfInfoLive.value = info
    refreshingLive.value = false
}
