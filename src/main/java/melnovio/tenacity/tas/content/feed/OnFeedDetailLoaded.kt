/*
 * Applies a loaded feed detail on the main dispatcher, then resumes the waiting continuation.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.FeedDetailInfo
import kotlin.coroutines.resume

internal suspend fun FeedDetailViewModel.onFeedDetailLoaded(
    info: FeedDetailInfo?,
    continuation: CancellableContinuation<FeedDetailInfo?>,
) {
    withContext(Dispatchers.Main) {
        applyFeedDetail(info)
    }
    // The continuation resumes only after the detail is applied, so the caller sees the updated
    // state.
    continuation.resume(info)
}
