/*
 * Resumes the waiting continuation with null, so the caller receives no detail.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.CancellableContinuation
import melnovio.tenacity.tas.model.FeedDetailInfo
import kotlin.coroutines.resume

internal fun onFeedDetailFailed(continuation: CancellableContinuation<FeedDetailInfo?>) {
    continuation.resume(null)
}
