package melnovio.tenacity.tas.model

/**
 * 发送消息的结果信息
 *
 * @param code 状态码
 * @param message 提示信息
 * @param success 是否成功
 * @param totalCount 总数
 */
data class SendMessageInfo(
    val code: Int?,
    val message: String?,
    val success: Boolean? = false,
    val totalCount: Int?
)
