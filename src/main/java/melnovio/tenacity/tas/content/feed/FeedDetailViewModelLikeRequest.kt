package melnovio.tenacity.tas.content.feed

import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.tas.networkApi

/**
 * userWant is passed through unchanged with the feed's dynamicId.
 */
private suspend fun likeRequest(data: FeedDetailInfo, userWant: Int) =
    networkApi().praiseDynamic(data.dynamicId, userWant)
