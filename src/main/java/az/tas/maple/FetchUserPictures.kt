/*
 * Fetches a user's pictures by passing the id straight to api.getUserPictures and returning its
 * ApiResult unchanged.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult
import az.tas.maple.model.UserPictureInfo

internal suspend fun fetchUserPictures(
    userId: Int
): ApiResult<List<UserPictureInfo>> {
    return api.getUserPictures(userId)
}
