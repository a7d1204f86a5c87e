package az.tas.maple.content.feed

import az.tas.maple.hc.CancellableContinuation
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

// Resumes the continuation with the loaded feed detail, or with null when the request fails.
internal suspend fun requireFeedInfoFlow(
    feedId: Int,
    continuation: CancellableContinuation<FeedDetailInfo?>,
    model: FeedDetailViewModel
) {
    // Each branch resumes the continuation once, with the stored detail or null; resuming it again
    // elsewhere would throw.
    processRequest { fetchFeedDetail(feedId) }
        .onSuccess { info -> onFeedDetailLoaded(model, info, continuation) }
        .onFailure { onFeedDetailFailed(continuation) }
}
