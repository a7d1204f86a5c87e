/*
 * Immutable user record where only memberId is required; all other fields are nullable.
 */
package melnovio.tenacity.tas.model

data class NoReplyYetUserInfo(
    val memberId: Int,
    val age: Int?,
    val gender: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val vipFlag: Int?,
    val nobleLevel: Int?
)
