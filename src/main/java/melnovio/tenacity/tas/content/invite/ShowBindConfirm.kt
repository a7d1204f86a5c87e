/*
 * Ends bind loading and shows a confirmation dialog naming the inviter; only the positive button
 * starts the bind through triggerBindSuper.
 */
package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.model.InviteCodeInfo

/**
 * 停止加载并弹出确认绑定信息的弹窗
 */
internal suspend fun AtvInviteSummaries.showBindConfirm(
    info: InviteCodeInfo?, inviteCode: String
) {
    bindLoading.setValue(false)
    val s = info?.nickName
    PopAlert.Builder(this)
        .setTitle("确认绑定信息")
        .setMessage("即将绑定邀请人 $s (ID:${info?.roomNo})")
        .setPositiveButton("确定") { _, _ ->
            triggerBindSuper(inviteCode)
        }
        .show()
}
