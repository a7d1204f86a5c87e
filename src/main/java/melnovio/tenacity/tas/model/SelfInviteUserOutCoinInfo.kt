package melnovio.tenacity.tas.model

/**
 * 自邀用户产生金币收入明细实体类
 *
 * @param memberId  用户ID
 * @param roomNo  直播间ID
 * @param nickName  昵称
 * @param profilePicture 头像
 * @param totalIncome 总收入
 * @param videoIncome 视频收入
 * @param voiceIncome 语音收入
 * @param chatIncome 文字收入
 * @param giftIncome 礼物收入
 */
data class SelfInviteUserOutCoinInfo(
    val memberId: Int,
    val roomNo: Int?,
    val nickName: String?,
    val profilePicture: String?,
    val totalIncome: String?,
    val videoIncome: String?,
    val voiceIncome: String?,
    val chatIncome: String?,
    val giftIncome: String?
)
