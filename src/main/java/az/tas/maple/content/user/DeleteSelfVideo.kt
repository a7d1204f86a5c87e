/*
 * Deletes a video through the API; a null id throws before any request.
 */
package az.tas.maple.content.user

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult

internal suspend fun deleteSelfVideo(videoId: Int?): ApiResult<Any> = getApi().deleteUserVideo(videoId!!.toString())
