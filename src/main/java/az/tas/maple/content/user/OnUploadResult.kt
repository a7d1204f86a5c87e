/*
 * On Dispatchers.IO, delegates to handleUploadResult and returns its value, so callers suspend
 * until it completes.
 */
package az.tas.maple.content.user

import az.tas.maple.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PopUserMedia.onUploadResult(
    output: ApiResult<Any>,
) = withContext(Dispatchers.IO) {
    handleUploadResult()
}
