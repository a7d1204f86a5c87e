/*
 * Handles a failed Excel export by running exportExcelFailureUi for this activity inside
 * withContext(Dispatchers.mM()), so the failure UI update happens in that context.
 */
package az.tas.maple.content.invite

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteUserOutCoinInfo

internal suspend fun InviteDataActivity.onExportExcelFailure(
    result: ApiResult<List<SelfInviteUserOutCoinInfo>>
) {
    withContext(Dispatchers.mM()) {
        exportExcelFailureUi(this@onExportExcelFailure)
    }
}
