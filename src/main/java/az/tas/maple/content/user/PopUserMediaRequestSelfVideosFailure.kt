/*
 * Clears the loading flag on the main thread when fetching the user's own videos fails.
 */
package az.tas.maple.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PopUserMedia.onSelfVideosFailed() = withContext(Dispatchers.Main) {
	loading.value = false
}
