/*
 * Groups a nullable title text and image with a nullable list of `FootprintItemInfo` entries.
 */
package melnovio.tenacity.tas.model

/**
 * No field has a default, so every argument must be passed, even when it is null.
 */
data class FootprintInfo(
    val titleText: String?,
    val titleImage: String?,
    val performanceList: List<FootprintItemInfo>?,
)
