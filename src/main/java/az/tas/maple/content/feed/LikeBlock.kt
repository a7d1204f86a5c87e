package az.tas.maple.content.feed

import az.tas.maple.hc.CoroutineScope
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

/**
 * 处理动态点赞的协程块。
 * 调用 API 更新动态状态，成功后提交 UI 层点赞状态变化。
 *
 * @property data 当前的动态详情数据。
 * @property viewModel 页面的 ViewModel。
 */
private class LikeBlock(
  private val data: FeedDetailInfo,
  private val viewModel: FeedDetailViewModel
) : suspend (CoroutineScope) -> Unit {
  /**
   * 协程执行逻辑：调用点赞 API，并在成功后更新 UI 状态。
   */
  override suspend fun invoke(p1: CoroutineScope) {
    // likeUpdate runs only when processRequest reports success, and only that UI commit switches
    // to Dispatchers.mM(); a failed like leaves the UI unchanged.
    processRequest { likeApi(data) }.onSuccess {
      withContext(Dispatchers.mM()) {
        likeUpdate(viewModel, data) // 提交点赞数据更新到 UI 层
      }
    }
  }
}
