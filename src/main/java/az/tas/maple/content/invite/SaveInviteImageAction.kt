/*
 * Acts as a View click handler that opens a PopSheet with one save item; choosing that item saves
 * the activity's invite code image drawable under a name built from the app name.
 */
package az.tas.maple.content.invite

import android.view.View
import az.tas.maple.content.PopSheet
import core.resString
import core.saveImage
import io.rong.imlib.R

class SaveInviteImageAction(
    private val activity: InviteDataActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        val ctx = view.context
        PopSheet.Builder(ctx)
            .addItem("保存到相册") { _, _ ->
                saveImage(activity.myInviteCodeImage.drawable, "${R.string.app_name.resString}邀请码", activity.myInviteCodeText.tag as? String
                    ?: "")
            }
            .create()
            .show()
    }
}
