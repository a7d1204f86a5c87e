/*
 * Reads a pair of details from the image at the given path and inserts a user picture record.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api
import core.getImageDetails

/**
 * On upload image item
 */
suspend fun uploadImage(
    path: String,
    output: String,
): ApiResult<Any> {
    val imageDetails = path.getImageDetails()
    // The key joins output and both details with '#'; for example, output "out" with details (x,
    // y) gives "out#x#y".
    return api
        .userPicturesInsert("$output#${imageDetails.first}#${imageDetails.second}")
}
