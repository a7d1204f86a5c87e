/*
 * Requests one page of this feed's comments through api.feedCommentList.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedCommentTotalInfo
import melnovio.tenacity.tas.api

internal suspend fun FeedDetailViewModel.fetchCommentPage(
    lastCommentId: Int?,
    pageNo: Int
): ApiResult<FeedCommentTotalInfo> {
    // A null lastCommentId is sent as 0, so the API always gets an Int.
    return api.feedCommentList(feedId, lastCommentId ?: 0, pageNo)
}
