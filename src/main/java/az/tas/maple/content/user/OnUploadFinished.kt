/*
 * Switches to Dispatchers.IO, then passes false to jK on loading, returning that call's value.
 */
package az.tas.maple.content.user

import az.tas.maple.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PopUserMedia.onUploadFinished(
    output: ApiResult<Any>,
) = withContext(Dispatchers.IO) {
    loading.jK(false)
}
