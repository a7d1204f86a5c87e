/*
 * Switches to the main dispatcher before hiding the popup's loading indicator, since views may
 * only be changed on the UI thread.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hideLoadingOnMain(media: PopUserMedia, result: ApiResult<Any>) {
    withContext(Dispatchers.Main) {
        hideLoading(media)
    }
}
