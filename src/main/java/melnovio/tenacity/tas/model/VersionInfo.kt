/*
 * Holds version numbers, text and a link; isCheckChannel is a nullable Int, not a Boolean.
 */
package melnovio.tenacity.tas.model

data class VersionInfo(
    val minVersion: Int?,
    val versionNo: Int?,
    val remark: String?,
    val title: String?,
    val linkUrl: String?,
    val isCheckChannel: Int?
)
