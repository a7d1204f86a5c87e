/*
 * Publishes fetched relationship info and ends the user-info loading state; handleRelationshipInfo
 * calls it inside a main-dispatcher block.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.CoroutineScope
import melnovio.tenacity.tas.model.UserRelationshipInfo

/** 将关系信息写入 LiveData 并关闭加载指示器 */
internal suspend fun ChatViewModel.applyRelationship(info: UserRelationshipInfo, scope: CoroutineScope) {
    relationship.setValue(info)
    userInfoLoading.setValue(false)
}
