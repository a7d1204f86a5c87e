package melnovio.tenacity.tas.model

/**
 * 自邀用户产生金币收入实体类
 *
 * @param recordId  记录ID
 * @param memberId  用户ID
 * @param roomNo  房间号
 * @param nickName 昵称
 * @param profilePicture 头像
 * @param detailedTitle 收入标题
 * @param detailedDesc 收入描述
 * @param detailedTime 收入时间
 * @param receiveStatus 接收状态
 */
data class SelfInviteUserInCoinInfo(
    val recordId: Int,
    val memberId: Int?,
    val roomNo: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val detailedTitle: String?,
    val detailedDesc: String?,
    val detailedTime: Long?,
    val receiveStatus: Int?,
)
