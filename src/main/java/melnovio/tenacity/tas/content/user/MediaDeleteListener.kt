/*
 * Delete handler for a media tile that acts only in edit mode and passes the id to the video or
 * picture delete request for the current mode.
 */
package melnovio.tenacity.tas.content.user

import android.view.View

class MediaDeleteListener(private val media: PopUserMedia, private val id: Int?) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (media.editMode) {
            if (media.isVideoMode) {
                media.requestSelfVideoDelete(id)
            } else {
                media.requestSelfPictureDelete(id)
            }
        }
    }
}
