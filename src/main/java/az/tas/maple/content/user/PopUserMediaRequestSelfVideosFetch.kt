package az.tas.maple.content.user

import az.tas.maple.getApi
import az.tas.maple.getSelfId
import az.tas.maple.model.ApiResult
import az.tas.maple.model.UserVideoInfo

// Falls back to user id 0 when no account is signed in.
suspend fun PopUserMedia.fetchSelfVideos(): ApiResult<MutableList<UserVideoInfo>> = getApi().getUserVideos(getSelfId() ?: 0)
