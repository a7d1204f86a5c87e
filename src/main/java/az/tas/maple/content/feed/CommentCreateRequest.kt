package az.tas.maple.content.feed

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.FeedCommentInfo

/**
 * 提交评论或回复的lambda类，封装了底层创建评论的API调用。
 * 该类负责向服务器发送创建动态评论的请求，并返回创建响应。
 *
 * @property viewModel ViewModel 实例，用于提供动态ID信息。
 * @property replyCommentId 被回复的评论ID（null表示评论动态）。
 * @property content 评论内容字符串。
 */
private class CommentCreateRequest(
  private val viewModel: FeedDetailViewModel,
  private val replyCommentId: Int?,
  private val content: String
) : suspend () -> ApiResult<FeedCommentInfo> {
  // 调用底层API接口，创建评论或回复
  override suspend fun invoke(): ApiResult<FeedCommentInfo> = getApi().createComment(
    feedId = viewModel.feedId,
    pageModel = if (replyCommentId != null) 2 else 1, // 1为评论动态，2为回复评论
    commentId = replyCommentId,
    content = content
  )
}
