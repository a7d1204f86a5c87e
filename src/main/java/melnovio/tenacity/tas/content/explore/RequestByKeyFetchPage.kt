/*
 * Fetches one explore page from the api, passing the last user id and page number unchanged.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.api

internal suspend fun fetchExplorePage(
    lastUserId: Int?, pageNo: Int
): ApiResult<List<UserInfo>> = api.exploreList(lastUserId, pageNo)
