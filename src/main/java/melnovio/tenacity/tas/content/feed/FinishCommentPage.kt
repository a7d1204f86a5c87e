package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.pc.CancellableContinuation
import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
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
    // Resumed only after the loading flag is cleared on Main; a null info gives an empty list.
    continuation.resume(info?.content ?: emptyList())
}
