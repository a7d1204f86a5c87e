/*
 * Runs updateLikedFeed on the main dispatcher, so the like state changes after a successful
 * request happen on the UI thread.
 */
package melnovio.tenacity.tas.content.feed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.FeedDetailInfo

internal suspend fun FeedDetailViewModel.applyLikeResult(userWant: Int, data: FeedDetailInfo) {
    withContext(Dispatchers.Main) {
        updateLikedFeed(data, userWant)
    }
}
