package az.tas.maple.content.feed

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.FeedCommentTotalInfo

/**
 * 发起评论列表请求的 lambda 封装类
 * 从服务端拉取评论数据
 *
 * @param viewModel 当前页面的 ViewModel，用于获取动态 ID
 * @param lastCommentId 上一页最后一条评论的 ID；首次加载为 null，此时传 0
 * @param pageNo 需要请求的页码
 */
private class RequestByKeyFetch(
  private val viewModel: FeedDetailViewModel,
  private val lastCommentId: Int?,
  private val pageNo: Int
) : suspend () -> ApiResult<FeedCommentTotalInfo> {
  // 调用动态接口获取评论列表（分页）
  override suspend fun invoke(): ApiResult<FeedCommentTotalInfo> = getApi()
    .getComments(
      feedId = viewModel.feedId,         // 动态 ID
      lastIdForCursor = lastCommentId ?: 0, // 游标：上一页最后一条评论 ID（首次为 0）
      pageNo = pageNo                    // 页码
    )
}
