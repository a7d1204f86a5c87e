/*
 * Submits face binding by sending the user's current profile picture together with the new picture
 * URL.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import az.tas.maple.selfInfo

private suspend fun fetchBindFace(pictureUrl: String?): ApiResult<*> {
    val currentPhotoUrl = selfInfo?.profilePicture
    return api.bindFace(currentPhotoUrl, pictureUrl)
}
