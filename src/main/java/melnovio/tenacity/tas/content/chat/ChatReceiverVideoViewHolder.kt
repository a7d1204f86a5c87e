/*
 * Binds one received video message into a recycled chat row: a date stamp, a top spacer, an
 * avatar, and a preview with a play icon. The preview is sized from the video's stored dimensions
 * the same way image rows are. bind(item) shows or hides every optional view on each call, so a
 * reused holder never keeps a previous message's state. Tapping the preview opens the url through
 * showImage in video mode.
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
import melnovio.tenacity.tas.model.AppVideoMessage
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
import core.logDebug
import core.setOnSingleClickListener
import core.showImage
import io.rong.imlib.model.Message

class ChatReceiverVideoViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_receiver_video_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val timestampView: TextView = rootView.findViewById(R.id.timestamp)

    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)

    private val paddingTopView: View = rootView.findViewById<View>(R.id.paddingTop)
    private val imageView: ImageView = rootView.findViewById(R.id.value)
    private val videoPlayIcon: ImageView = rootView.findViewById(R.id.videoPlayIcon)
    private val statusView: TextView = rootView.findViewById(R.id.status)

    fun bind(item: Message) {

        // Logs each bind, which shows how often rows are rebound while scrolling.
        logDebug { "ChatReceiverVideoViewHolder bind" }
        // 设置时间
        timestampView.text = item.sentTime.formatDateSlash()
        // The date stamp and spacer appear only when extra contains their markers; a null extra
        // counts as absent.
        timestampView.isVisible = item.extra?.contains("timeline#") ?: false
        paddingTopView.isVisible = item.extra?.contains("paddingTop#") ?: false

        // getCustomData() takes precedence as the avatar source; only when it is null does the
        // self account decide between the two fixed strings.
        val avatar = getCustomData()
        // 设置头像
        if (avatar != null) {
            avatarView.loadImage(
                avatar,
                dpToPx(36),
                dpToPx(36),
                getRoundedCorners12Transform()
            )
        } else {
            val account = loadSelfInfo()
            // Only a loaded account whose gender is 1 selects the first string; a missing account
            // falls through to the second.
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

        val content = item.content as? AppVideoMessage

        // The play icon is hidden along with the preview and status, so a non-video message shows
        // nothing in this area.
        if (content == null) {
            imageView.isVisible = false
            statusView.isVisible = false
            videoPlayIcon.isVisible = false
        } else {
            imageView.isVisible = true
            statusView.isVisible = true
            videoPlayIcon.isVisible = true
            // 设置图片 WithAspectRatio
            val contentWidth = if(content.width != null && content.width!! > 0) content.width!! else getPageSize()
            val contentHeight = if(content.height != null && content.height!! > 0) content.height!! else getPageSize()
            // For 1280 by 720 the ratio is about 1.78; computeSize receives it with the thumbnail
            // and page sizes.
            val contentAspectRatio = contentWidth.toFloat() / contentHeight.toFloat()
            val (width, height) = CallTextFormatter.computeSize(
                getThumbnailSize(),
                getPageSize(),
                contentWidth,
                contentHeight,
                contentAspectRatio
            )
            // Reassigning the params after changing them triggers a new layout pass for the
            // computed size.
            imageView.layoutParams.apply {
                this.width = width
                this.height = height
            }.let {
                imageView.layoutParams = it
            }
            // The preview is requested at exactly the computed layout size, with isVideo set so
            // loadImage treats the url as a video.
            imageView.loadImage(
                content.url,
                width,
                height,
                isVideo = true
            )
            // Each bind installs a fresh listener bound to the current message's url.
            imageView.setOnSingleClickListener {
                imageView.showImage(content.url, isVideo = true)
            }
            statusView.isVisible = true

            // The status text is rebuilt from the send time alone.
            val time = item.sentTime.formatTime()
            val status = SpannableBuilder()
            status.append(time)
            statusView.text = status
        }


    }

}
