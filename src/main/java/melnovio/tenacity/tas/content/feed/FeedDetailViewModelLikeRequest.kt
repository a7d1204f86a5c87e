/*
 * Sends the userWant like value for the feed's dynamicId to the api.
 */
package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.api

internal suspend fun likeRequest(data: FeedDetailInfo, userWant: Int) =
    api.praiseDynamic(data.dynamicId, userWant)
