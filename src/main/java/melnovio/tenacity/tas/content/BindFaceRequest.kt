package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.apiService
import melnovio.tenacity.tas.currentAccountInfo
import melnovio.tenacity.tas.model.ApiResult

/**
 * With no current account info, null is sent as the stored profile picture.
 */
internal suspend fun bindFaceRequest(pictureUrl: String): ApiResult<Any> =
    apiService().bindFace(currentAccountInfo()?.profilePicture, pictureUrl)
