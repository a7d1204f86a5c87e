/*
 * Handles a click on a media item. In edit mode it previews url in the holder's thumbnail.
 * Otherwise it adds v or picture to the shared repository for the current mode when status is null
 * or nonzero. With status 0 it only toasts. In both of those cases it then dismisses the popup.
 */
package az.tas.maple.content.user

import android.view.View
import az.tas.maple.model.UserPictureInfo
import az.tas.maple.model.UserVideoInfo
import core.previewMedia
import core.toast

class UserMediaViewHolderBind3(
    private val media: PopUserMedia,
    private val holder: PopUserMedia.UserMediaViewHolder,
    private val url: String,
    private val status: Int?,
    private val v: UserVideoInfo,
    private val picture: UserPictureInfo,
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (media.isEditMode) {
            holder.thumbnail.previewMedia(url, media.isVideoMode)
        } else {
            if (status == null || status != 0) {
                if (media.isVideoMode) {
                    PopUserMedia.videoRepository.add(v)
                } else PopUserMedia.pictureRepository.add(picture)
            } else toast("审核中")
            media.dismiss()
        }
    }
}
