/*
 * After a successful upload, calls requestVideos on the main thread, then clears the loading flag.
 */
package az.tas.maple.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PopUserMedia.onUploadMediaSucceeded() = withContext(Dispatchers.Main) {
	requestVideos()
	loading.value = false
}
