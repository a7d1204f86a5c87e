/*
 * Ends a comment page load that has no usable page by hiding the loading state on the main
 * dispatcher and then resuming the caller with an empty list.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
    // This runs after withContext returns, so the resumed caller already sees loadingState as
    // false.
    continuation.resume(emptyList())
}
