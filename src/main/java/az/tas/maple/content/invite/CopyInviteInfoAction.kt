/*
 * Acts as a View click handler that builds fixed text around the invite code and share link, puts
 * it on the system clipboard as plain text, and then shows a toast.
 */
package az.tas.maple.content.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import az.tas.maple.model.SelfInviteCodeInfo
import core.showToast

class CopyInviteInfoAction(
    private val info: SelfInviteCodeInfo?,
    private val activity: InviteDataActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        // If info is null, the string template writes the text "null" in place of the code and
        // link.
        val invitationCode = info?.invitationCode
        val inviteInfo =
            "我的邀请码\n$invitationCode\n(请在注册性别页面填写我的邀请码哦)\n我的邀请链接\n${info?.shareLinkUrl}"
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", inviteInfo)
        clipboard.setPrimaryClip(clip)
        showToast("邀请码信息已复制到剪切板中")
    }
}
