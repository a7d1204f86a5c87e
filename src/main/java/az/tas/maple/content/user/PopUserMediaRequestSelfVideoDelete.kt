/*
 * Deletes one of the user's own videos through the API, then passes the list and id to
 * onSelfVideoDeleted, or calls onSelfVideoDeleteFailed on failure.
 */
package az.tas.maple.content.user

import az.tas.maple.getApi
import az.tas.maple.model.UserVideoInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun PopUserMedia.requestSelfVideoDelete(videoId: Int?, dataList: MutableList<UserVideoInfo>?) {
	val result = processRequest {
		getApi().deleteVideo(videoId)
	}

	result.onSuccess {
		onSelfVideoDeleted(dataList, videoId)
	}.onFailure {
		onSelfVideoDeleteFailed()
	}
}
