/*
 * Ends comment posting after a create request by switching to the main dispatcher before clearing
 * the posting flag.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedCommentInfo

internal suspend fun FeedDetailViewModel.handleCommentCreateResult(result: ApiResult<FeedCommentInfo>) {
    withContext(Dispatchers.Main) {
        finishCommentPosting()
    }
}
