/*
 * Fetches the current user's head image list from the shared API instance.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.api

internal suspend fun requestSelfPictureList(): ApiResult<List<UserPictureInfo>> {
    val userApi = api
    // With no id from getSelfId, the request is sent with user id 0.
    val userId = getSelfId() ?: 0
    return userApi.headImageList(userId)
}
