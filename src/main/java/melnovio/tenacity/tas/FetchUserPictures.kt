/*
 * Fetches the picture list for one user by delegating to api.headImageList.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserPictureInfo

suspend fun fetchUserPictures(userId: Int): ApiResult<List<UserPictureInfo>> =
    api.headImageList(userId)
