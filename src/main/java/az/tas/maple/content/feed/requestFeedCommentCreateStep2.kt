/*
 * Sends a feed comment by calling sendFeedComment inside withContext on Dispatchers.mM(), passing
 * replyCommentId through even when it is null.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedCommentInfo

internal suspend fun requestFeedCommentCreateStep2(
    model: FeedDetailViewModel,
    replyCommentId: Int?,
    info: FeedCommentInfo
) {
    withContext(Dispatchers.mM()) { sendFeedComment(model, replyCommentId) }
}
