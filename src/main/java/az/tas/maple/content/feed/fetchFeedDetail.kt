/*
 * Asks the API object for one feed's detail and returns its ApiResult unchanged.
 */
package az.tas.maple.content.feed

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.FeedDetailInfo

internal suspend fun fetchFeedDetail(feedId: Int): ApiResult<FeedDetailInfo> {
    return getApi().getFeedDetail(feedId)
}
