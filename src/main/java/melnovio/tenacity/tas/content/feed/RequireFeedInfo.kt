package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.CancellableContinuation
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

// Loads the feed detail and resumes the continuation with it, or with null on failure.
internal suspend fun FeedDetailViewModel.requireFeedInfo(
    feedId: Int,
    continuation: CancellableContinuation<FeedDetailInfo?>,
) {
    // On success, the detail is applied and then passed on; on failure, null is passed, so callers
    // must handle null.
    processRequest { fetchFeedDetail(feedId) }
        .onSuccess { onFeedDetailLoaded(it, continuation) }
        .onFailure { onFeedDetailFailed(continuation) }
}
