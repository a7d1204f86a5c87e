package az.tas.maple

import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult

/**
 * Takes no id, unlike loadSelfInfo, which sends getSelfId() or 0.
 */
internal suspend fun loadSelfAccountInfo() : ApiResult<AccountInfo> {
    return api.getSelfAccountInfo()
}
