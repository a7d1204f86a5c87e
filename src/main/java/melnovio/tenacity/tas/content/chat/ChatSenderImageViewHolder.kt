/*
 * Shows one sent image message as a chat list row. bind sets the timestamp, top spacer and own
 * avatar from the Message the same way the other sender rows do. For AppImageMessage content, it
 * sizes the image view from the stored dimensions through computeSize, loads the URL at that size,
 * and opens the image on click. A separate status view receives a red icon only when sending
 * failed. Any other content hides both the image and the status views.
 */
package melnovio.tenacity.tas.content.chat

import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.chat.CallTextFormatter.computeSize
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.AppImageMessage
import melnovio.tenacity.util.SpannableBuilder
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatDateSlash
import core.getColor
import core.getPageSize
import core.getProfilePictureUrl
import core.getRoundedCorners12Transform
import core.getThumbnailSize
import core.loadDrawable
import core.loadImage
import core.setOnSingleClickListener
import core.showImage
import core.tintedDrawable
import io.rong.imlib.model.Message

class ChatSenderImageViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_image_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val contentView: ImageView = itemView.findViewById(R.id.value)
    private val paddingView: View = itemView.findViewById(R.id.paddingTop)
    private val statusView: TextView = itemView.findViewById(R.id.status)
    private val timestampView: TextView = itemView.findViewById(R.id.timestamp)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

    fun bind(item: Message) {
        this.timestampView.text = formatDateSlash(item.sentTime)
        this.timestampView.visibility =
            if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        this.paddingView.visibility =
            if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE

        // 头像
        if (getProfilePictureUrl() != null) {
            // A present picture URL is loaded at 36dp with rounded corners. Otherwise, gender 2
            // picks the first fixed string, and any other value or missing self info picks the
            // second.
            this.avatarView.loadImage(
                getProfilePictureUrl(),
                width = 36.dpToPx(),
                height = 36.dpToPx(),
                transform = getRoundedCorners12Transform()
            )
        } else {
            this.avatarView.loadImage(
                if (loadSelfInfo()?.gender == 2) "2131689612" else "2131689611",
                width = 36.dpToPx(),
                height = 36.dpToPx(),
                transform = getRoundedCorners12Transform()
            )
        }

        // Binding the content in the when subject lets the AppImageMessage branch read width,
        // height and url directly.
        when (val messageContent = item.content) {
            is AppImageMessage -> {
                this.contentView.visibility = View.VISIBLE
                this.statusView.visibility = View.VISIBLE

                // Missing or non-positive sides fall back to the page size, one side at a time,
                // which keeps the ratio from dividing by zero. Example: width 800 with height null
                // gives height = getPageSize().
                var originalW = messageContent.width ?: 0
                var originalH = messageContent.height ?: 0
                if (originalW <= 0) {
                    originalW = getPageSize()
                }
                if (originalH <= 0) {
                    originalH = getPageSize()
                }
                // Example: a 1200x600 image gives a ratio of 2.0. That ratio is passed with the
                // thumbnail and page sizes, and computeSize's returned pair becomes the requested
                // width and height.
                val ratio = originalW.toFloat() / originalH

                // 限制规则
                val (requestWidth, requestHeight) = computeSize(
                    getThumbnailSize(),
                    getPageSize(),
                    originalW,
                    originalH,
                    ratio
                )

                // 布局尺寸
                val layoutParams = this.contentView.layoutParams
                // The params object is edited in place and then assigned back, which makes the
                // view lay out again at the new size. Without the reassignment, a recycled row
                // could keep the previous image's size.
                layoutParams.width = requestWidth
                layoutParams.height = requestHeight
                this.contentView.layoutParams = layoutParams

                // The image is requested at the same pixel size the view was just given.
                this.contentView.loadImage(
                    messageContent.url,
                    requestWidth,
                    requestHeight,
                    fitCenter = true
                )
                // The click handler captures the URL of the message bound now, so a reused row
                // opens the image it currently shows.
                this.contentView.setOnSingleClickListener {
                    this.contentView.showImage(messageContent.url, false)
                }

                // These icons use white drawables. Only FAILED is tinted red; SENT, READ and all
                // other statuses are loaded untinted.
                val status = when (item.sentStatus) {
                    Message.SentStatus.SENT -> // 已发送
                        ImageSpan(
                            R.mipmap.sent_status_sent_white.loadDrawable(),
                            DynamicDrawableSpan.ALIGN_BOTTOM
                        )

                    Message.SentStatus.READ -> // 对方已读
                        ImageSpan(
                            R.mipmap.sent_status_received_white.loadDrawable(),
                            DynamicDrawableSpan.ALIGN_BOTTOM
                        )

                    Message.SentStatus.FAILED -> // 发送失败
                        ImageSpan(
                            R.mipmap.sent_status_failed_white.tintedDrawable(
                                "#FF0000".getColor()
                            ),
                            DynamicDrawableSpan.ALIGN_BOTTOM
                        )

                    else -> // 发送中
                        ImageSpan(
                            R.mipmap.sent_status_sending_white.loadDrawable(),
                            DynamicDrawableSpan.ALIGN_BOTTOM
                        )
                }
                // Only FAILED puts the icon in. For other statuses, the view gets a builder with
                // nothing appended, which replaces any icon left from an earlier failed message in
                // this row.
                this.statusView.text = SpannableBuilder().apply {
                    if (item.sentStatus == Message.SentStatus.FAILED) {
                        appendSpan("status", status)
                    }
                }
            }

            else -> {
                // Both views are hidden so a recycled image row shows nothing stale for non-image
                // content.
                this.contentView.visibility = View.GONE
                this.statusView.visibility = View.GONE
            }
        }
    }
}
