/*
 * Toggles a feed's like by sending the opposite of its praise state, then applies the result on
 * the main dispatcher only if the request succeeds.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun FeedDetailViewModel.toggleLike(data: FeedDetailInfo) {
    // Request the opposite of the current praise state
    val userWant = if (data.isPraise == 1) 0 else 1
    // For example, isPraise 1 sends 0 and any other value sends 1. A failed request skips
    // applyLikeResult.
    processRequest { likeRequest(data, userWant) }.onSuccess {
        applyLikeResult(userWant, data)
    }
}
