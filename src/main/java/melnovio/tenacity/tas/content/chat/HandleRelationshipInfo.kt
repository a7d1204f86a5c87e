/*
 * Delivers successful relationship info by running applyRelationship on the main dispatcher, since
 * that function calls setValue directly.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserRelationshipInfo

/**
 * 处理关系信息加载成功的回调
 *
 * 切换到主线程将关系信息写入 LiveData
 */
internal suspend fun ChatViewModel.handleRelationshipInfo(info: UserRelationshipInfo) {
    withContext(Dispatchers.Main) {
        applyRelationship(info, this)
    }
}
