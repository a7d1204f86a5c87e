/*
 * Binds one received image message into a recycled chat row: a date stamp, a top spacer, an
 * avatar, and a thumbnail sized from the image's own dimensions. bind(item) is the only entry
 * point. It sets the visibility of every optional view on each call, so a holder reused for
 * another message keeps no earlier state. Tapping the thumbnail opens the image through showImage.
 */
package melnovio.tenacity.tas.content.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.chat.CallTextFormatter
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.AppImageMessage
import melnovio.tenacity.util.SpannableBuilder
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatDateSlash
import core.formatTime
import core.getCustomData
import core.getPageSize
import core.getRoundedCorners12Transform
import core.getThumbnailSize
import core.loadImage
import core.setOnSingleClickListener
import core.showImage
import io.rong.imlib.model.Message

class ChatReceiverImageViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_receiver_image_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val timestampView: TextView = rootView.findViewById(R.id.timestamp)

    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)

    private val paddingTopView: View = rootView.findViewById<View>(R.id.paddingTop)
    private val imageView: ImageView = rootView.findViewById(R.id.value)
    private val statusView: TextView = rootView.findViewById(R.id.status)

    fun bind(item: Message) {

        // 设置时间
        timestampView.text = item.sentTime.formatDateSlash()
        // Both flags test for marker substrings in extra; a null extra hides the date stamp and
        // the spacer.
        timestampView.isVisible = item.extra?.contains("timeline#") ?: false
        paddingTopView.isVisible = item.extra?.contains("paddingTop#") ?: false

        // A non-null getCustomData() result is used as the avatar source; otherwise one of two
        // fixed strings is picked from the self account. All three paths load at 36 dp square with
        // the same rounded-corner transform.
        val avatar = getCustomData()
        if (avatar != null) {
            avatarView.loadImage(
                avatar,
                dpToPx(36),
                dpToPx(36),
                getRoundedCorners12Transform()
            )
        } else {
            val account = loadSelfInfo()
            // With no loaded account this is false, so the second fixed string is used.
            val isFemale = account != null && account.gender == 1
            if (isFemale) {
                // 引用资源
                avatarView.loadImage(
                    "2131689612",
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            } else {
                // 引用资源
                avatarView.loadImage(
                    "2131689611",
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            }
        }

        val content = item.content as? AppImageMessage

        // Content that is not an AppImageMessage gets neither a thumbnail nor a time line.
        if (content == null) {
            imageView.isVisible = false
            statusView.isVisible = false
        } else {
            imageView.isVisible = true
            // 设置图片 WithAspectRatio
            val contentWidth = if(content.width != null && content.width!! > 0) content.width!! else getPageSize()
            val contentHeight = if(content.height != null && content.height!! > 0) content.height!! else getPageSize()
            // For an 800 by 400 image the ratio is 2.0; computeSize's returned pair is used both
            // for the layout and for the load request.
            val contentAspectRatio = contentWidth.toFloat() / contentHeight.toFloat()
            val (width, height) = CallTextFormatter.computeSize(
                getThumbnailSize(),
                getPageSize(),
                contentWidth,
                contentHeight,
                contentAspectRatio
            )
            // Assigning the changed params back makes the view request a new layout, so a recycled
            // row picks up the new size.
            imageView.layoutParams.apply {
                this.width = width
                this.height = height
            }.let {
                imageView.layoutParams = it
            }
            imageView.loadImage(
                content.url,
                width,
                height,
                null
            )
            // The listener is replaced on every bind and captures this message's url.
            imageView.setOnSingleClickListener {
                imageView.showImage(content.url, isVideo = false)
            }
            statusView.isVisible = true

            // The status line holds only the send time.
            val time = item.sentTime.formatTime()
            val status = SpannableBuilder()
            status.append(time)
            statusView.text = status
        }


    }

}
