package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedCommentInfo

internal suspend fun FeedDetailViewModel.handleCommentCreateResult(result: ApiResult<FeedCommentInfo>) {
    // Clears the posting flag on the main dispatcher, whatever the result holds.
    withContext(Dispatchers.Main) {
        finishCommentPosting()
    }
}
