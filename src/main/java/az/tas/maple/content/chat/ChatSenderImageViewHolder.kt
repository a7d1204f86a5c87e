/*
 * Renders an image message that the local user sent as one chat row. On each bind it fills the
 * timestamp and top spacer from markers in the message's extra string. For an AppImageMessage it
 * picks source dimensions, falling back to a default size, and has ImageSizer fit them within the
 * bubble limits. It resizes the image view to that target before loading into it and opens a
 * preview on tap. The avatar and a red failure badge are then set; a non-image payload only hides
 * the image and the status text.
 */
package az.tas.maple.content.chat

import android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import az.tas.maple.getSelfInfo
import az.tas.maple.span.SpanBuilder
import az.tas.maple.model.AppImageMessage
import az.tas.maple.image.ImageSizer

import com.xiaoxinrui.pingtai.R

import core.defaultImageSize
import core.dp
import core.drawableWithTint
import core.formatTime
import core.loadDrawable
import core.loadImage
import core.maxBubbleWidth
import core.onClick
import core.previewImage
import core.parseColor

import io.rong.imlib.model.Message

class ChatSenderImageViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_image_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val valueView = itemView.findViewById<ImageView>(R.id.value)
    private val paddingView = itemView.findViewById<View>(R.id.paddingTop)
    private val statusView = itemView.findViewById<TextView>(R.id.status)
    private val timestampView = itemView.findViewById<TextView>(R.id.timestamp)
    private val statusErrorView = itemView.findViewById<View>(R.id.statusError)

    /**
     * Each visibility is assigned explicitly, because RecyclerView reuses holders across different
     * messages.
     */
    fun bind(item: Message) {
        timestampView.text = formatTime(item.sentTime)
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) VISIBLE else GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) VISIBLE else GONE
        val content = item.content
        val imageMessage = content as? AppImageMessage
        if (imageMessage == null) {
            valueView.visibility = GONE
            statusView.visibility = GONE
        } else {
            valueView.visibility = VISIBLE
            // Null or non-positive sizes fall back to defaultImageSize(), so the division below
            // never divides by zero. For example, width null and height 0 both become the default,
            // which gives a ratio of 1.0.
            val sourceWidth = imageMessage.width?.takeIf { it > 0 } ?: defaultImageSize()
            val sourceHeight = imageMessage.height?.takeIf { it > 0 } ?: defaultImageSize()
            // For example, an 800 by 400 image gives a ratio of 2.0, which is passed to fit
            // together with the raw sizes.
            val sourceRatio = sourceWidth.toFloat() / sourceHeight.toFloat()
            // The bounds are the bubble's maximum width and defaultImageSize() as the maximum
            // height. The returned pair is destructured and converted to Int pixels below.
            val (targetWidth, targetHeight) = ImageSizer.fit(
                maxWidth = maxBubbleWidth(),
                maxHeight = defaultImageSize(),
                sourceWidth = sourceWidth,
                sourceHeight = sourceHeight,
                sourceRatio = sourceRatio
            )

            // The view's layout size is set to the target before the load starts, so the row is
            // measured at its final size and the loader requests the same dimensions.
            valueView.layoutParams = valueView.layoutParams.apply {
                width = targetWidth.toInt()
                height = targetHeight.toInt()
            }
            valueView.loadImage(
                imageMessage.url,
                targetWidth.toInt(),
                targetHeight.toInt(),
                null,
                true
            )
            // Tapping previews the same URL that was loaded, so each bind replaces the listener
            // from the last message.
            valueView.onClick {
                valueView.previewImage(imageMessage.url, false)
            }

            // Only send statuses other than FAILED use the plain white drawables. FAILED is
            // tinted, and it is the only span that statusView ever receives.
            val sentStatus = when (item.sentStatus) {
                // 已发送
                Message.SentStatus.SENT -> ImageSpan(
                    loadDrawable(
                        R.mipmap.sent_status_sent_white
                    ), ALIGN_BOTTOM
                )

                // 已读
                Message.SentStatus.READ -> ImageSpan(
                    loadDrawable(
                        R.mipmap.sent_status_received_white
                    ), ALIGN_BOTTOM
                )

                // 发送失败
                Message.SentStatus.FAILED -> ImageSpan(
                    drawableWithTint(
                        R.mipmap.sent_status_failed_white,
                        parseColor("#FF0000")
                    ), ALIGN_BOTTOM
                )

                // 发送中
                else -> ImageSpan(
                    loadDrawable(
                        R.mipmap.sent_status_sending_white
                    ), ALIGN_BOTTOM
                )
            }
            val selfInfo = getSelfInfo()
            avatarView.loadImage(
                selfInfo?.profilePicture,
                40.dp,
                40.dp
            )
            statusView.text = SpanBuilder().apply {
                when (item.sentStatus) {
                    Message.SentStatus.FAILED -> {
                        append("status", sentStatus)
                    }
                    else -> {}
                }
            }
            // Both the status text and the error view follow the same FAILED check, so they appear
            // and disappear together.
            statusView.isVisible = item.sentStatus == Message.SentStatus.FAILED
            statusErrorView.isVisible = item.sentStatus == Message.SentStatus.FAILED
        }
    }
}
