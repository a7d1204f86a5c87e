/*
 * Wraps a nullable list of system message items as one payload.
 */
package melnovio.tenacity.tas.model

data class SysMessageInfo(
    val content: List<SysMessageItemInfo>?
)
