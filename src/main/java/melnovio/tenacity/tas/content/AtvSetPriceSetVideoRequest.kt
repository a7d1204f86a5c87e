/*
 * Calls api.setVideoPe with the new video price and returns its ApiResult unchanged, updating no
 * state.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.api

// 请求设置视频价格的协程函数
internal suspend fun setVideoRequest(newPrice: Int): ApiResult<Any> {
    return api.setVideoPe(newPrice)
}
