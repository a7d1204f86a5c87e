package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.CoroutineScope

/** 关闭用户信息的加载指示器 */
internal suspend fun ChatViewModel.hideUserInfoLoading(scope: CoroutineScope) {
    // Same loading-flag step as in applyRelationship, but leaves relationship untouched.
    userInfoLoading.setValue(false)
}
