/*
 * Clears the bind loading state on the main thread after an invite-code check fails.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定检验失败：停止加载
 */
internal suspend fun AtvInviteSummaries.onBindFailed() {
    withContext(Dispatchers.Main) {
        resetBindLoading()
    }
}
