/*
 * Holds a non-null integer member id plus nullable profile fields such as nickname, gender and
 * picture.
 */
package melnovio.tenacity.tas.model

data class SimpleUserInfo(
    val memberId: Int,
    val nickName: String?,
    val profilePicture: String?,
    val realPersonStatus: Int?,
    val gender: Int?,
    val vipFlag: Int?,
    val nobleLevel: Int?
)
