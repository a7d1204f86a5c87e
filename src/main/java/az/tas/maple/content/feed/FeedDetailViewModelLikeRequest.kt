/*
 * Sends a like for the feed's dynamicId through processRequest, logging before the API call.
 */
package az.tas.maple.content.feed

import az.tas.maple.getApi
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.processRequest
import core.print

suspend fun FeedDetailViewModel.likeRequest(data: FeedDetailInfo) =
    processRequest {
        print { "FeedDetailViewModel like" }
        getApi().likeFeed(data.dynamicId, 1)
    }
