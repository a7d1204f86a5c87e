/*
 * Publishes a feed detail, or null, as the view model's detail state.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedDetailInfo

internal fun FeedDetailViewModel.applyFeedDetail(info: FeedDetailInfo?) {
    detailState.value = info
}
