package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.currentAccountId
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.userApi

internal suspend fun requestSelfPictureList(): ApiResult<List<UserPictureInfo>> {
    val userApi = userApi()
    // With no current account, user id 0 is still sent to headImageList.
    val userId = currentAccountId() ?: 0
    return userApi.headImageList(userId)
}
