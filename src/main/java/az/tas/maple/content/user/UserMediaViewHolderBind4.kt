/*
 * Handles a delete click. In edit mode it deletes id as a video or a picture, following
 * media.isVideoMode. Outside edit mode it does nothing.
 */
package az.tas.maple.content.user

import android.view.View

class UserMediaViewHolderBind4(
    private val media: PopUserMedia,
    private val id: Int?,
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (media.isEditMode) {
            if (media.isVideoMode) {
                media.deleteVideo(id)
            } else {
                media.deletePicture(id)
            }
        }
    }
}
