/*
 * Shows info's profilePicture in edit's avatarView and ignores the View passed in; when info is
 * null, showImage receives null.
 */
package melnovio.tenacity.tas.content.user

import android.view.View
import melnovio.tenacity.tas.model.AccountInfo
import core.showImage

internal class AtvUserEditAvatarShowAction(
  private val edit: AtvUserEdit,
  private val info: AccountInfo?,
) : (View) -> Unit {
  override fun invoke(view: View) {
    val avatarView = edit.avatarView
    showImage(avatarView, info?.profilePicture, false)
  }
}
