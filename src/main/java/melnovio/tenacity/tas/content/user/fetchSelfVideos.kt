package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.accountId
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.userApi

/**
 * Fetch self videos
 */
suspend fun fetchSelfVideos(): ApiResult<List<UserVideoInfo>> {
    // With no account id, the request still goes out using 0.
    return userApi().privateVideoList(accountId() ?: 0)
}
