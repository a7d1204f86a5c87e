/*
 * Handles a failed comment-page request by clearing the view model's loading flag on the
 * Dispatchers.mM() context, then resuming the suspended caller with an empty list rather than an
 * error.
 */
package az.tas.maple.content.feed

import az.tas.maple.hc.CancellableContinuation
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.FeedCommentInfo
import az.tas.maple.model.FeedCommentTotalInfo
import kotlin.coroutines.resume

/**
 * 评论请求失败后的回调
 * 请求出错时返回空列表并结束加载状态
 *
 * @param continuation 协程挂起回调
 * @param viewModel 页面 ViewModel，用于更新加载状态
 */
private class RequestByKeyFailure(
  private val continuation: CancellableContinuation<List<FeedCommentInfo>>,
  private val viewModel: FeedDetailViewModel
) : suspend (ApiResult<FeedCommentTotalInfo>) -> Unit {
  /**
   * The ApiResult argument is not read, so every failure yields the same empty list.
   */
  override suspend fun invoke(p1: ApiResult<FeedCommentTotalInfo>) {
    // 切换协程上下文，更新加载完成状态
    withContext(Dispatchers.mM()) {
      viewModel.isLoading.value = false // 结束加载状态
    }
    // 请求失败，返回空列表
    continuation.resume(emptyList())
  }
}
