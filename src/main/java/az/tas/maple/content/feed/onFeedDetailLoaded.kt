/*
 * Handles a loaded feed detail by first storing it on the view model, then resuming the waiting
 * continuation with that same info.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.CancellableContinuation
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedDetailInfo
import kotlin.coroutines.resume

internal suspend fun onFeedDetailLoaded(
    model: FeedDetailViewModel,
    info: FeedDetailInfo,
    continuation: CancellableContinuation<FeedDetailInfo?>
) {
    withContext(Dispatchers.mM()) { storeFeedDetail(model, info) }
    // Runs only after the store above finishes, so the resumed caller finds feedInfo already set.
    continuation.resume(info)
}
