/*
 * Runs after a comment or reply is created, clearing the view model's submitting flag before
 * showing a success toast.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.CoroutineScope
import core.showToast

/**
 * 评论创建成功后，用于更新UI提示的lambda类。
 * 在网络请求成功返回后，执行评论提交状态重置，并显示成功提示。
 *
 * @property viewModel ViewModel实例，用于管理提交状态。
 * @property replyCommentId 回复评论的ID（null表示评论动态）。
 */
private class CommentCreatedNotice(
  private val viewModel: FeedDetailViewModel,
  private val replyCommentId: Int?
) : suspend (CoroutineScope) -> Unit {
  /**
   * 执行UI提示更新逻辑，显示评论成功。
   */
  override suspend fun invoke(p1: CoroutineScope) {
    viewModel.commentSubmitting.value = false
    // Non-null replyCommentId picks the reply wording, null the feed-comment wording.
    showToast("${if (replyCommentId != null) "回复" else "评论"}成功.请耐心等待人工审核.")
  }
}
