/*
 * Posts a new comment or reply on this feed through api.doComment.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.api

internal suspend fun FeedDetailViewModel.createComment(
    replyCommentId: Int?,
    content: String
): ApiResult<FeedCommentInfo> {
    // Sends type 1 when replyCommentId is null and type 2 when replying to an existing comment.
    return api.doComment(feedId, if (replyCommentId == null) 1 else 2, replyCommentId, content)
}
