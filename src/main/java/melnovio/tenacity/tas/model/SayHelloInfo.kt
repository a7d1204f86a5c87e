/*
 * Immutable greeting record: only chatUpId and chatType are required, while text, media,
 * dimensions and flags may be null.
 */
package melnovio.tenacity.tas.model

data class SayHelloInfo(
    val chatUpId: Int,
    val chatType: Int,
    val chatContent: String?,
    val imgUrl: String?,
    val videoUrl: String?,
    val width: Int?,
    val height: Int?,
    val voiceUrl: String?,
    val voiceDuration: Int?,
    val quickEnable: Int?,
    val status: Int?
)
