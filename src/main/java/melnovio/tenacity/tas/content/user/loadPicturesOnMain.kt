/*
 * Runs loadPictures on the Main dispatcher, suspending the caller until it finishes.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPicturesOnMain(media: PopUserMedia, value: Any?) {
    withContext(Dispatchers.Main) {
        loadPictures(media)
    }
}
