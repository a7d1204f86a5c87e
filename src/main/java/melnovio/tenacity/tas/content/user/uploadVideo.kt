/*
 * Reads a pair of details from the video at the given path and uploads a private video entry.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api
import core.getVideoDetails

/**
 * On upload video item
 */
suspend fun uploadVideo(
    path: String,
    output: String,
): ApiResult<Any> {
    val uploadVideoResult = path.getVideoDetails()
    // The key is built as output#first#second, and the second argument is always passed as 0.
    return api
        .uploadPrivateVideo("$output#${uploadVideoResult.first}#${uploadVideoResult.second}", 0)
}
