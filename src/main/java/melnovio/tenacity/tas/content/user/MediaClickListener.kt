/*
 * Tap handler for one media tile. In edit mode it previews the tile's image. Otherwise it
 * publishes the tapped video or picture through PopUserMedia's shared events and then refreshes
 * the media.
 */
package melnovio.tenacity.tas.content.user

import android.view.View

import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.UserVideoInfo

import core.showImage
import core.showTip

internal class MediaClickListener(
    private val media: PopUserMedia,
    private val holder: PopUserMedia.UserMediaViewHolder,
    private val url: String?,
    private val status: Int?,
    private val v: UserVideoInfo?,
    private val picture: UserPictureInfo?) : (View) -> Unit {

    override fun invoke(p1: View) {
        if (media.editMode) {
            showImage(holder.image, url, media.isVideoMode)
        } else {
            // status 0 means the item is still under review
            if (status == null || status != 0) {
                if (media.isVideoMode) {
                    PopUserMedia.videoEvent.value = v
                } else {
                    PopUserMedia.pictureEvent.value = picture
                }
            } else {
                showTip("审核中")
            }
            // The refresh runs whether or not an event was published.
            media.refreshMedia()
        }
    }
}
