/*
 * Runs the Excel export request for the given data and email through processRequest, then passes
 * the ApiResult along the chain to the success, failure and finally handlers.
 */
package az.tas.maple.content.invite

import az.tas.maple.model.onFailure
import az.tas.maple.model.onFinally
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

internal suspend fun InviteDataActivity.exportExcelFlow(data: String, email: String) {
    processRequest { exportExcelCall(data, email) }
        .onSuccess { exportExcelSuccessHandler(this@exportExcelFlow) }
        .onFailure { onExportExcelFailure(it) }
        .onFinally { onExportExcelFinally(it) }
}
