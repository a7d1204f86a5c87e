/*
 * Bundles a nullable StreamStatus with an integer calling state and server time.
 */
package melnovio.tenacity.tas.model

data class KeepAliveInfo(
    val callHeartInfo : StreamStatus?,
    val isCalling : Int?,
    val serverTime : Long?
)
