/*
 * Applies self info on the main dispatcher, then saves it after leaving that context.
 */
package az.tas.maple

import az.tas.maple.model.AccountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onSelfInfoLoaded(info: AccountInfo) {
    withContext(
        Dispatchers.Main) {
        applySelfInfo(info)
    }
    saveSelfInfo(info)
}
