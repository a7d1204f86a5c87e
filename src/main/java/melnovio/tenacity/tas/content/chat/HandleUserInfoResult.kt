package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserInfo

/**
 * 处理用户信息请求返回的回调
 *
 * 切换到主线程执行 loadUserInfo
 */
internal suspend fun ChatViewModel.handleUserInfoResult(result: ApiResult<UserInfo>) {
    // Runs loadUserInfo on the main dispatcher and suspends until it returns.
    withContext(Dispatchers.Main) {
        requestUserInfo()
    }
}
