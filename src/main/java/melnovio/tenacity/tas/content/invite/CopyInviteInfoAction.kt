/*
 * Copies the user's invite code and share link, set inside fixed text, to the system clipboard as
 * plain text and then shows a tip, acting as a click handler on a View.
 */
package melnovio.tenacity.tas.content.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import kotlin.jvm.functions.Function1
import kotlin.Unit
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import core.showTip

class CopyInviteInfoAction(
    private val info: SelfInviteCodeInfo?,
    private val summaries: AtvInviteSummaries
) : Function1<View, Unit> {
    override fun invoke(view: View): Unit {
        // A null info puts the literal text "null" in both slots, because the safe calls feed
        // string templates.
        val code = "我的邀请码\n${info?.invitationCode}\n(请在注册性别页面填写我的邀请码哦)\n我的邀请链接\n${info?.shareLinkUrl}"
        val cmb = summaries.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("label", code))
        showTip("邀请码信息已复制到剪切板中")
        return Unit
    }
}
