/*
 * On the main dispatcher, asks the media holder to request its own videos again and then clears
 * its loading flag.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finish upload
 */
suspend fun finishUpload(media: PopUserMedia, result: Any?) = withContext(Dispatchers.Main) {
    media.requestSelfVideos()
    media.loadingState.value = false
}
