/*
 * Holds one friend's member id, nickname, picture, intimacy score and online state; every field
 * may be null.
 */
package az.tas.maple.model

data class BestFriendInfo(
    val memberId: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val intimacyScore: Float?,
    val onlineStatus: Int?,
    val lastOnlineTime: Long?
)
