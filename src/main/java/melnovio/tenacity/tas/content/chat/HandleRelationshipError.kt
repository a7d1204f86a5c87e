/*
 * On a failed relationship request, hides the user-info loading indicator, switching to the main
 * dispatcher before calling hideUserInfoLoading.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserRelationshipInfo

/**
 * 处理关系信息加载失败的回调
 *
 * 切换到主线程关闭用户信息加载指示器
 */
internal suspend fun ChatViewModel.handleRelationshipError(result: ApiResult<UserRelationshipInfo>) {
    withContext(Dispatchers.Main) {
        hideUserInfoLoading(this)
    }
}
