/*
 * One system message entry, in which every field except the integer id may be null.
 */
package melnovio.tenacity.tas.model

data class SysMessageItemInfo(
    val id: Int, val msgTitle: String?, val msgContent: String?, val releaseTime: Long?
)
