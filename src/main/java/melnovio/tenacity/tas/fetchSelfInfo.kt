/*
 * Requests the user's own info, passing 0 when getSelfId yields null.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult

suspend fun fetchSelfInfo(): ApiResult<AccountInfo> {
    return api.selfUserInfo(getSelfId() ?: 0)
}
