/*
 * Requests pictures for the id from getSelfId, falling back to 0 when that is null.
 */
package az.tas.maple.content.user

import az.tas.maple.getApi
import az.tas.maple.getSelfId
import az.tas.maple.model.ApiResult
import az.tas.maple.model.UserPictureInfo

internal suspend fun fetchSelfPictures(): ApiResult<List<UserPictureInfo>> = getApi().getUserPictures(getSelfId() ?: 0)
