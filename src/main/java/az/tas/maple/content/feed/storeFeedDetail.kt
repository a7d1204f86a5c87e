/*
 * Publishes a loaded feed detail by setting it as the model's feedInfo value.
 */
package az.tas.maple.content.feed

import az.tas.maple.model.FeedDetailInfo

internal fun storeFeedDetail(model: FeedDetailViewModel, info: FeedDetailInfo) {
    model.feedInfo.setValue(info)
}
