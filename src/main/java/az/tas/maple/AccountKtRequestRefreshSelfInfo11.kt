package az.tas.maple

import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult

suspend fun loadSelfInfo(): ApiResult<AccountInfo> {
    // A null selfId is sent as 0 rather than skipping the request.
    return api.getAccountInfo(selfId ?: 0)
}
