package az.tas.maple.content.feed

/**
 * 为评论请求构造一个调试日志字符串的函数类。
 * 当评论请求开始时，该类返回一个包含页码和最后评论 ID 的格式化调试消息。
 *
 * @param pageNo 当前页码
 * @param lastCommentId 上一页最后一条评论 ID，首次加载为空
 */
private class RequestByKeyLog(
  private val pageNo: Int,
  private val lastCommentId: Int?
) : () -> String {
  // 格式化输出日志，便于调试评论请求参数
  override fun invoke(): String = "requestByKey $pageNo $lastCommentId"
}
