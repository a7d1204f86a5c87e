/*
 * Immutable record where every field may be null; read state is an Int.
 */
package melnovio.tenacity.tas.model

data class HomeSysMessageInfo(
    val isRead : Int?,
    val msgContent : String?,
    val msgTitle : String?,
    val releaseTime : Long?
){

}
