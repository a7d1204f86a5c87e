/*
 * Fetches one feed's detail by id and returns the api's wrapped result unchanged.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.api

internal suspend fun fetchFeedDetail(feedId: Int): ApiResult<FeedDetailInfo> {
    return api.getDynamicDetail(feedId)
}
