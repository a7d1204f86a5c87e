package melnovio.tenacity.tas.model

/**
 * 通话记录
 */
data class CallHistoryInfo(
    /**
     * 通话id
     */
    val callId: Int,
    /**
     * 通话类型
     */
    val callType: Int?,
    /**
     * 邀请时间
     */
    val inviteTime: Long?,
    /**
     * 通话时长
     */
    val callTime: Long?,
    /**
     * 通话状态
     */
    val callStatus: Int?,
    /**
     * 头像
     */
    val profilePicture: String?,
    /**
     * 会员id
     */
    val memberId: Int?,
    /**
     * 昵称
     */
    val nickName: String?
)
