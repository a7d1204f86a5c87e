/*
 * Holds one video's id, status, URL and dimensions; every field may be null.
 */
package melnovio.tenacity.tas.model

data class UserVideoInfo(
    val id: Int?,
    val videoStatus: Int?,
    val videoUrl: String?,
    val videoWidth: Int?,
    val videoHeight: Int?
)
