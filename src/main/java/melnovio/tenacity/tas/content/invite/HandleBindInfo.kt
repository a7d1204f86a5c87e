/*
 * Moves to the main thread with the checked invite info and code, then hands both to
 * showBindConfirm to update loading state and show the dialog.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.InviteCodeInfo

/**
 * 处理邀请码信息：在主线程弹出确认绑定弹窗
 */
internal suspend fun AtvInviteSummaries.handleBindInfo(info: InviteCodeInfo?, inviteCode: String) {
    withContext(Dispatchers.Main) {
        showBindConfirm(info, inviteCode)
    }
}
