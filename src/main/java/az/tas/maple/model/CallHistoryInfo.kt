/*
 * Describes one call record; only callId is non-null, so every other field must be null-checked.
 */
package az.tas.maple.model

data class CallHistoryInfo(
    val callId: Int,
    val callType: Int?,
    val inviteTime: Long?,
    val callTime: Long?,
    val callStatus: Int?,
    val profilePicture: String?,
    val memberId: Int?,
    val nickName: String?
)
