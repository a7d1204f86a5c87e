/*
 * Switches context with withContext and clears the media loading flag after a video delete.
 */
package az.tas.maple.content.user

import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult

internal suspend fun finishVideoDelete(media: PopUserMedia, result: ApiResult<Any>) = withContext(h.mM()) {
    hideVideoLoading(media)
    Unit
}
