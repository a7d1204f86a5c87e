/*
 * Holds one member's relationship data as an immutable value; every field except memberId is
 * nullable, so missing values stay null.
 */
package melnovio.tenacity.tas.model

/**
 * memberId is the only required constructor argument; intimacy and nextLevelIntimacy are Long,
 * while today's gains are Int.
 */
data class UserRelationshipInfo(
    val memberId: Int,
    val intimacyLevel: Int?,
    val intimacy: Long?,
    val intimacyPercent: Float?,
    val nickName: String?,
    val profilePicture: String?,
    val expLevelList: List<RelationshipLvInfo>?,
    val conversationTip: String?,
    val levelDescribe: String?,
    val nextLevelIntimacy: Long?,
    val todayAddIntimacy: Int?,
    val todayTotalAddIntimacy: Int?,
    val reserveIntimacy: Int?
)
