/*
 * Checks an invite code and routes the result: success sends the returned info to handleBindInfo
 * and failure calls onBindFailed, so both paths clear bindLoading.
 */
package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.onFailure

/**
 * 校验邀请码：成功时弹出确认绑定弹窗，失败时停止加载
 */
internal suspend fun AtvInviteSummaries.requestBindSuperCheck(inviteCode: String) {
    processRequest {
        bindSuperCheckRequest(inviteCode)
    }.onSuccess {
        handleBindInfo(it, inviteCode)
    }.onFailure {
        onBindFailed()
    }
}
