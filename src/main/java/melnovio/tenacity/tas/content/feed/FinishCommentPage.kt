/*
 * Ends a comment page load by hiding the loading state on the main dispatcher and then resuming
 * the suspended caller with the page's comments.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.FeedCommentTotalInfo
import kotlin.coroutines.resume

internal suspend fun FeedDetailViewModel.finishCommentPage(
    info: FeedCommentTotalInfo?,
    continuation: CancellableContinuation<List<FeedCommentInfo>>
) {
    withContext(Dispatchers.Main) {
        hideLoadingForPage()
    }
    // A null info or null content resumes with an empty list. Resuming the same continuation twice
    // throws, so call this only once per load.
    continuation.resume(info?.content ?: emptyList())
}
