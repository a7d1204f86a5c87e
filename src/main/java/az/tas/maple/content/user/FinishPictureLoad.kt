/*
 * Switches context with withContext and clears the media loading flag there, returning Unit.
 */
package az.tas.maple.content.user

import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.UserPictureInfo

internal suspend fun finishPictureLoad(media: PopUserMedia, result: ApiResult<List<UserPictureInfo>>) = withContext(h.mM()) {
    hidePictureLoading(media)
    Unit
}
