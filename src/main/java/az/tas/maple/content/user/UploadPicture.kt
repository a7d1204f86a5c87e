/*
 * Gets the size pair of fileItem through imageSize and uploads it with path through
 * api.uploadImage.
 */
package az.tas.maple.content.user

import az.tas.maple.api
import az.tas.maple.model.ApiResult
import core.imageSize

internal suspend fun PopUserMedia.uploadPicture(fileItem: String, path: String): ApiResult<Any> {

    val pair = fileItem.imageSize()

    // Joins path and both pair values with '#', so a pair of 640 and 480 gives "path#640#480".
    return api.uploadImage(
        value = "$path#${pair.first}#${pair.second}",
    )
}
