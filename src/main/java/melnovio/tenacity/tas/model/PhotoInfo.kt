/*
 * Holds an image URL with its width and height, any of which may be null.
 */
package melnovio.tenacity.tas.model

data class PhotoInfo(
    val imgUrl: String?,
    val width: Int?,
    val height: Int?
)
