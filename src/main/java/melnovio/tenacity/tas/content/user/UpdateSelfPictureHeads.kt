/*
 * Sends the given after value and the image id, converted to text, to the head-image update
 * endpoint.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api

internal suspend fun updateSelfPictureHeads(after: String, imageId: Int): ApiResult<Any> {
    val userApi = api
    return userApi.updateHeadImages(after, imageId.toString())
}
