/*
 * Shows the given output string in edit's avatarView through showImage with false; the View passed
 * in is ignored.
 */
package melnovio.tenacity.tas.content.user

import android.view.View
import core.showImage

internal class AtvUserEditUploadedImageShowAction(
  private val edit: AtvUserEdit,
  private val output: String,
) : (View) -> Unit {
  override fun invoke(it: View) {
    val avatarView = edit.avatarView
    showImage(avatarView, output, false)
  }
}
