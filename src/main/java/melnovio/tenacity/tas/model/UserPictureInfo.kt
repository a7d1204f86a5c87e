/*
 * A nullable record of one user picture's image URL, id, dimensions and status code.
 */
package melnovio.tenacity.tas.model

data class UserPictureInfo(
    val headImageUrl: String?,
    val imageId: Int?,
    val width: Int?,
    val height: Int?,
    val status: Int?
)
