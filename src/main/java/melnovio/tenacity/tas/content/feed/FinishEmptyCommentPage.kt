package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.pc.CancellableContinuation
import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.FeedCommentTotalInfo
import kotlin.coroutines.resume

internal suspend fun FeedDetailViewModel.finishEmptyCommentPage(
    result: ApiResult<FeedCommentTotalInfo>,
    continuation: CancellableContinuation<List<FeedCommentInfo>>
) {
    withContext(Dispatchers.Main) {
        hideLoadingForEmptyPage()
    }
    // Resumes with an empty list only after the loading flag is cleared on the Main dispatcher.
    continuation.resume(emptyList())
}
