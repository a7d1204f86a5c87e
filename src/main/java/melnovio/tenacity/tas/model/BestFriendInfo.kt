package melnovio.tenacity.tas.model

/**
 * 挚友信息
 */
data class BestFriendInfo(
    /**
     * 会员id
     */
    val memberId: Int?,
    /**
     * 用户昵称
     */
    val nickName: String?,
    /**
     * 用户头像
     */
    val profilePicture: String?,
    /**
     * 好友亲密度
     */
    val intimacyScore: Float?,
    /**
     * 用户在线状态
     */
    val onlineStatus: Int?,
    /**
     * 上次在线时间
     */
    val lastOnlineTime: Long?,
)
