package az.tas.maple

import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult

suspend fun loadSelfInfo(): ApiResult<AccountInfo> {
    // With no stored self id, 0 is sent rather than skipping the request.
    return api.getAccountInfo(getSelfId() ?: 0)
}
