/*
 * Ends the edit screen's loading state, then, for an avatar upload with a URL, shows the image,
 * opens it on click and requests a profile update.
 */
package melnovio.tenacity.tas.content.user

import core.dpToPx
import core.loadImage
import core.setOnSingleClickListener

internal class UploadMediaUpdate(
    private val atv: AtvUserEdit, val url: String?,
) {

  fun run() {
    atv.loadingState.setValue(false)
    // A null or empty URL only clears the loading state.
    if (!url.isNullOrEmpty()) {
      if (atv.mediaType == "avatar") {
        atv.avatarView.loadImage(
          url, dpToPx(100), dpToPx(100)
        )
        atv.avatarView.setOnSingleClickListener(AtvUserEditUploadedImageShowAction(atv, url))

        atv.requestSelfUserInfoUpdate(avatar = url)
      }
    }

  }
}
