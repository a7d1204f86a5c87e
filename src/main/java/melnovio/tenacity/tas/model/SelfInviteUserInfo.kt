package melnovio.tenacity.tas.model

/**
 * 自邀用户统计信息实体类
 *
 * @param memberId  用户ID
 * @param roomNo  直播间ID
 * @param nickName  昵称
 * @param profilePicture 头像
 * @param totalCharm 总魅力值
 */
data class SelfInviteUserInfo(
    val memberId: Int?,
    val roomNo: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val totalCharm: String?
)
