/*
 * Sends the video state with pauseAction false, where the off request sends true.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

suspend fun requestVideoOn(): ApiResult<Any> {
    return getApi().setVideoState(videoOn = true, pauseAction = false)
}
