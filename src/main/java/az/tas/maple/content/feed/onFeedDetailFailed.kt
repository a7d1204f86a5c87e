/*
 * Handles a failed detail request by resuming the waiting continuation with null, so the caller
 * gets no detail.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.CancellableContinuation
import az.tas.maple.model.FeedDetailInfo
import kotlin.coroutines.resume

internal suspend fun onFeedDetailFailed(continuation: CancellableContinuation<FeedDetailInfo?>) {
    continuation.resume(null)
}
