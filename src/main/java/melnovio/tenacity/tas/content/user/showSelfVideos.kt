/*
 * On the main dispatcher, stores the fetched list in the media holder's videos state and then
 * clears its loading flag.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserVideoInfo

/**
 * Show self videos
 */
suspend fun showSelfVideos(media: PopUserMedia, list: List<UserVideoInfo>) = withContext(Dispatchers.Main) {
    media.videos.value = list
    // The flag is cleared after the list is set, so loading never ends before the videos are in
    // place.
    media.loadingState.value = false
}
