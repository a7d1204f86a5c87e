/*
 * Switches to the main dispatcher and sets the media holder's loading flag to false after a fetch
 * of the user's own videos completes.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserVideoInfo

/**
 * Hide self videos loading
 */
suspend fun hideSelfVideosLoading(media: PopUserMedia, result: ApiResult<List<UserVideoInfo>>) =
    withContext(Dispatchers.Main) {
        media.loadingState.value = false
    }
