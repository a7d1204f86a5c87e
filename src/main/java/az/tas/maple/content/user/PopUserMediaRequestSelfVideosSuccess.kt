/*
 * On the main thread, puts the fetched list of the user's own videos into videos and then clears
 * the loading flag.
 */
package az.tas.maple.content.user

import az.tas.maple.model.UserVideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PopUserMedia.onSelfVideosLoaded(data: MutableList<UserVideoInfo>) = withContext(Dispatchers.Main) {
	videos.setData(data)
	loading.value = false
}
