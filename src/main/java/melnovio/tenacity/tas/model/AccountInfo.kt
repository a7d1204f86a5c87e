/*
 * Holds one account's values as a single immutable record with no logic of its own; a change to
 * any value means building a new instance, for example with copy.
 */
package melnovio.tenacity.tas.model

/**
 * Only id and roomNo are non-null, so every construction must supply both, while all other
 * properties may be null and readers must handle their absence. Equality, hashCode, toString and
 * copy are generated from every constructor property.
 */
data class AccountInfo(
    val id: Int,
    val roomNo: Int,
    val age: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val gender: Int?,
    val height: Int?,
    val weight: Int?,
    val birthday: String?,
    val job: String?,
    val homeTown: String?,
    val moodState: String?,
    val monthSalary: String?,
    val hasCar: String?,
    val hasHouse: String?,
    val memberDescribe: String?,
    val realName: String?,
    val idCardNumber: String?,
    val realNameStatus: Int?,
    val zfbAccount: String?,
    val bankCard: String?,
    val bankName: String?,
    val realPersonStatus: Int?,
    val realPersonImg: String?,
    val inviteRoomNo: Int?,
    val inviteNickName: String?,
    val dynamicNum: Int?,
    val followNum: Int?,
    val fanNum: Int?,
    val goldBeanNum: Int?,
    val diamondNum: Int?,
    val showInviteEntrance: Int?,
    val showMemberInvite: Int?,
    val showHeartLevelNewMission: Int?,
    val profilePictureAudit: Int?,
    val videoHarassStatus: Int?,
    val voiceHarassStatus: Int?,
    val chatUpEnable: Int?,
    val nobleLevel: Int?,
    val vipFlag: Int?,
    val nickNameAudit: Int?,
    val invisibleEnable: Int?
)
