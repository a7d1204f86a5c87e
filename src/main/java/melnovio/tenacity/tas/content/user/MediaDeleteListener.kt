package melnovio.tenacity.tas.content.user

import android.view.View

class MediaDeleteListener(private val media: PopUserMedia, private val id: Int?) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Outside edit mode a tap does nothing; the id is passed on even if null.
        if (media.isEditMode) {
            if (media.isVideoMode) {
                media.deleteVideo(id)
            } else {
                media.deletePicture(id)
            }
        }
    }
}
