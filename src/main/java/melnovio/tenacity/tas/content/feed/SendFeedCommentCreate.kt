package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.FeedCommentInfo

internal suspend fun FeedDetailViewModel.sendFeedCommentCreate(info: FeedCommentInfo, replyCommentId: Int?) {
    // Runs onFeedCommentCreated on the main dispatcher; replyCommentId may be null.
    withContext(Dispatchers.Main) {
        onFeedCommentCreated(replyCommentId)
    }
}
