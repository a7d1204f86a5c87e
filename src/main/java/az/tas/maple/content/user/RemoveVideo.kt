/*
 * Rebuilds the video list without entries whose id equals videoId (ids 3, 5, 7 with videoId 5
 * leave 3, 7), clears loading, then calls requestVideos.
 */
package az.tas.maple.content.user

import az.tas.maple.model.UserVideoInfo

internal fun removeVideo(media: PopUserMedia, dataList: List<UserVideoInfo>, videoId: Int?) {
    media.videos.value = ArrayList<UserVideoInfo>().apply {
        addAll(dataList.filter { it.id != videoId })
    }
    media.loading.value = false
    media.requestVideos()
}
