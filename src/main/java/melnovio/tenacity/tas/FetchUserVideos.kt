/*
 * Fetches the private video list for one user through api.privateVideoList.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserVideoInfo

suspend fun fetchUserVideos(userId: Int): ApiResult<List<UserVideoInfo>> =
    api.privateVideoList(userId)
