/*
 * Ends export loading after a successful export, wrapping exportLoadingOff in the main thread
 * because that helper does not switch threads.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.SelfInviteUserOutCoinInfo

/**
 * 导出成功：在主线程停止加载
 */
internal suspend fun AtvInviteSummaries.exportSucceeded(
    list: List<SelfInviteUserOutCoinInfo>
) {
    withContext(Dispatchers.Main) {
        exportLoadingOff()
    }
}
