/*
 * Clears the export loading flag after a successful export.
 */
package az.tas.maple.content.invite

import az.tas.maple.model.SelfInviteUserOutCoinInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun InviteDataActivity.requestExportExcelSuccess(list: MutableList<SelfInviteUserOutCoinInfo>?) {
    // The flag is UI state, so it is reset on the main dispatcher.
    withContext(Dispatchers.Main) {
        exportLoadingDataOf.isLoading = false
    }
}
