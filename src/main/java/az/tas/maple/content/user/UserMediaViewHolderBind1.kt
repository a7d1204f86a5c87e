/*
 * Handles a click on the add tile. When media.videoAdapter.items already holds the limit for the
 * current mode (5 in video mode, 20 in picture mode), it shows a toast. Otherwise it asks for
 * gallery permission using the holder's context and passes a callback that launches
 * media.mediaPicker with a video or image MIME filter.
 */
package az.tas.maple.content.user

import android.view.View
import core.requestPermission
import core.toast

class UserMediaViewHolderBind1(private val media: PopUserMedia, private val holder: PopUserMedia.UserMediaViewHolder) :
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (media.isVideoMode) {
            if (media.videoAdapter.items.size >= 5) {
                toast("短视频最多5个")
            } else holder.itemView.context.run {
                requestPermission(this, "添加我的短视频功能需要您授权【相册】权限才能正常使用。") {
                    media.mediaPicker.launch("video/*")
                }
            }
        } else {
            if (media.videoAdapter.items.size >= 20) {
                toast("照片最多20张")
            } else holder.itemView.context.run {
                requestPermission(this, "添加我的照片功能需要您授权【相册】权限才能正常使用。") {
                    media.mediaPicker.launch("image/*")
                }
            }
        }
    }
}
