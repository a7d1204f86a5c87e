/*
 * Last step of the export flow, which passes the result to logExportExcelMessage inside
 * withContext(Dispatchers.mM()) to show any message it carries.
 */
package az.tas.maple.content.invite

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteUserOutCoinInfo

internal suspend fun onExportExcelFinally(result: ApiResult<List<SelfInviteUserOutCoinInfo>>) {
    withContext(Dispatchers.mM()) {
        logExportExcelMessage(result)
    }
}
