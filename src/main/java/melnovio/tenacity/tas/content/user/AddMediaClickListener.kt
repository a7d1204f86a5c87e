/*
 * Tap handler that opens the system media picker for videos or pictures, depending on the current
 * mode of the shared PopUserMedia.
 */
package melnovio.tenacity.tas.content.user

import android.view.View

import core.showTip

internal class AddMediaClickListener(private val media: PopUserMedia) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (media.isVideoMode) {
            // At five listed videos or twenty pictures, a tip is shown and the picker never opens.
            if (media.videoAdapter.items.size >= 5) {
                showTip("短视频最多5个")
            } else {
                media.pickMediaLauncher.launch("video/*")
            }
        } else {
            if (media.pictureAdapter.items.size >= 20) {
                showTip("照片最多20张")
            } else {
                media.pickMediaLauncher.launch("image/*")
            }
        }
    }
}
