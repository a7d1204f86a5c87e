/*
 * Clears the loading flag on the main thread after an upload fails.
 */
package az.tas.maple.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PopUserMedia.onUploadMediaFailed() = withContext(Dispatchers.Main) {
	loading.value = false
}
