/*
 * Switches to the main thread and sets exportLoading to false when an export request fails.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 导出失败：在主线程停止加载
 */
internal suspend fun AtvInviteSummaries.exportFailedLoadingOff() {
    withContext(Dispatchers.Main) {
        this@exportFailedLoadingOff.exportLoading.setValue(false)
    }
}
