/*
 * Handles a successful comment-page request by clearing the view model's loading flag on the
 * Dispatchers.mM() context, then resuming the suspended caller with the page's comment list.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.CancellableContinuation
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedCommentInfo
import az.tas.maple.model.FeedCommentTotalInfo
import kotlin.coroutines.resume

/**
 * 评论请求成功后的回调
 * 在成功获取数据后将结果通过 continuation 返回给等待方
 *
 * @param continuation 协程挂起回调，用于返回数据
 * @param viewModel 页面 ViewModel，用于更新加载状态
 */
private class RequestByKeySuccess(
  private val continuation: CancellableContinuation<List<FeedCommentInfo>>,
  private val viewModel: FeedDetailViewModel
) : suspend (FeedCommentTotalInfo?) -> Unit {
  /**
   * A null response or null content resumes the caller with an empty list.
   */
  override suspend fun invoke(p1: FeedCommentTotalInfo?) {
    // 切换协程上下文，更新加载完成状态
    withContext(Dispatchers.mM()) {
      viewModel.isLoading.value = false // 结束加载状态
    }
    // 恢复协程：若结果为空则返回空列表
    continuation.resume(p1?.content ?: emptyList())
  }
}
