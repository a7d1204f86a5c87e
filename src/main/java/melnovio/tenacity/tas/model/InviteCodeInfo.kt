/*
 * Immutable holder of a nullable room number and nullable nickname.
 */
package melnovio.tenacity.tas.model

data class InviteCodeInfo(
    val roomNo : Int?,
    val nickName : String?
)
