/*
 * Sends the loaded profile picture, or null when no self info loads, together with the new URL to
 * api.bindFace.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.ApiResult

internal suspend fun bindFaceRequest(pictureUrl: String?): ApiResult<Any> =
    api.bindFace(loadSelfInfo()?.profilePicture, pictureUrl)
