/*
 * Fetches account info through api.accountInfo and returns the result as is.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult

suspend fun refreshSelfInfoRequest(): ApiResult<AccountInfo> {
    return api.accountInfo()
}
