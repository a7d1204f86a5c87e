/*
 * Passes data and email to api.charmReportForm and returns its ApiResult unchanged, with no error
 * handling or thread switch here.
 */
package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfInviteUserOutCoinInfo
import melnovio.tenacity.tas.api

/**
 * 发起导出 Excel 的请求
 */
internal suspend fun fetchExportExcel(
    data: String, email: String
): ApiResult<List<SelfInviteUserOutCoinInfo>> {
    val flowRequest = api.charmReportForm(data, email)
    return flowRequest
}
