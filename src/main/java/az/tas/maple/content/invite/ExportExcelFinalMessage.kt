/*
 * Shows the message carried by an export result, if there is one.
 */
package az.tas.maple.content.invite

import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteUserOutCoinInfo
import core.showMessage

internal fun logExportExcelMessage(result: ApiResult<List<SelfInviteUserOutCoinInfo>>) {
    // A null or empty message is skipped, so a result without text shows nothing.
    result.message?.takeIf(String::isNotEmpty)?.let(::showMessage)
}
