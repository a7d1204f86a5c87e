/*
 * Switches to the main dispatcher and sets the media holder's loading flag to false once an upload
 * call has returned.
 */
package melnovio.tenacity.tas.content.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult

/**
 * Hide upload loading
 */
suspend fun hideUploadLoading(media: PopUserMedia, result: ApiResult<Any>) = withContext(Dispatchers.Main) {
    media.loadingState.value = false
}
