/*
 * Requests the private video list for the current user's id, passing 0 when getSelfId returns
 * null.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.api

/**
 * Fetch self videos
 */
suspend fun fetchSelfVideos(): ApiResult<List<UserVideoInfo>> {
    return api.privateVideoList(getSelfId() ?: 0)
}
