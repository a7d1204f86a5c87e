/*
 * Fetches a user's videos by passing the id straight to api.getUserVideos.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult
import az.tas.maple.model.UserVideoInfo

internal suspend fun fetchUserVideos(
    userId: Int
): ApiResult<List<UserVideoInfo>> {
    return api.getUserVideos(userId)
}
