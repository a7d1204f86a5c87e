package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onSuccess

/**
 * 处理用户信息请求返回的回调
 *
 * 切换到主线程执行 loadUserInfo
 */
internal suspend fun ChatViewModel.handleUserInfoResult(result: ApiResult<UserInfo>) {
    // Sets a successful result as userInfo on the main dispatcher.
    withContext(Dispatchers.Main) {
        result.onSuccess { userInfo.value = it }
    }
}
