/*
 * On click, opens a sheet with one item that saves the invite code image's drawable to the
 * gallery, titled with the app name plus fixed text.
 */
package melnovio.tenacity.tas.content.invite

import android.view.View
import kotlin.jvm.functions.Function1
import kotlin.Unit
import melnovio.tenacity.tas.content.PopSheet
import core.getStringRes
import core.saveBitmapToGallery
import io.rong.imlib.R

class SaveQrCodeAction(
    private val summaries: AtvInviteSummaries
) : Function1<View, Unit> {
    override fun invoke(view: View): Unit {
        PopSheet.Builder(view.context)
            .addItem("保存到相册") { _, _ ->
                saveBitmapToGallery(
                    summaries.myInviteCodeImage.drawable,
                    getStringRes(R.string.app_name) + "邀请码",
                    summaries.myInviteCode.tag as? String ?: ""
                )
            }.create().show()
        return Unit
    }

}
