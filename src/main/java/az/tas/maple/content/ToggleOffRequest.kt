/*
 * Builds the off request, which differs from the on request only by setting pauseAction to true.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

suspend fun requestVideoOff(): ApiResult<Any> {
    return getApi().setVideoState(videoOn = true, pauseAction = true)
}
