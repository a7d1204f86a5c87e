/*
 * Runs removeVideo inside withContext, so the caller suspends until the list update completes.
 */
package az.tas.maple.content.user

import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.UserVideoInfo

internal suspend fun removeVideoInBackground(media: PopUserMedia, dataList: List<UserVideoInfo>, videoId: Int?) = withContext(h.mM()) {
    removeVideo(media, dataList, videoId)
}
