/*
 * Calls onCommentCreated on the main dispatcher with the reply comment id, which may be null.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.FeedCommentInfo

internal suspend fun FeedDetailViewModel.sendFeedCommentCreate(info: FeedCommentInfo, replyCommentId: Int?) {
    withContext(Dispatchers.Main) {
        onCommentCreated(replyCommentId)
    }
}
