/*
 * Calls requestPictures and then passes false to jK on loading, both on Dispatchers.IO.
 */
package az.tas.maple.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PopUserMedia.resetAfterUpload(
    output: Any?,
) = withContext(Dispatchers.IO) {
    requestPictures()
    // Runs only after requestPictures returns.
    loading.jK(false)
}
