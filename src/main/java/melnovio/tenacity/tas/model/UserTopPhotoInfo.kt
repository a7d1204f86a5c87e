/*
 * Holds one top photo's URL, type, width and height, each possibly null.
 */
package melnovio.tenacity.tas.model

data class UserTopPhotoInfo(
    val infoUrl: String?,
    val infoType: Int?,
    val width: Int?,
    val height: Int?
)
