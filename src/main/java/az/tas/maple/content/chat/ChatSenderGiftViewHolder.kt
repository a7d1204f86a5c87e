/*
 * Renders a gift that the local user sent as one chat row in a RecyclerView. The constructor
 * inflates the row layout and finds its child views once. Each call to bind then refills them from
 * an IM library Message: the timestamp and top spacer come from markers in the extra string, and
 * an AppGiftMessage payload supplies the image and caption. The avatar is the user's own, and a
 * status icon is added to the caption only after a failed send.
 */
package az.tas.maple.content.chat

import android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import az.tas.maple.getSelfInfo
import az.tas.maple.span.SpanBuilder
import az.tas.maple.model.AppGiftMessage

import com.xiaoxinrui.pingtai.R

import core.dp
import core.drawableWithTint
import core.formatTime
import core.loadImage
import core.logDebug
import core.parseColor

import io.rong.imlib.model.Message

class ChatSenderGiftViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_gift_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val valueView = itemView.findViewById<TextView>(R.id.value)
    private val paddingView = itemView.findViewById<View>(R.id.paddingTop)
    private val timestampView = itemView.findViewById<TextView>(R.id.timestamp)
    private val imageView = itemView.findViewById<ImageView>(R.id.image)

    /**
     * Every view's content and visibility is set on each call, because a recycled holder still
     * shows whatever the previous message left behind.
     */
    fun bind(item: Message) {
        timestampView.text = formatTime(item.sentTime)
        // A null extra, or one without the marker substring, hides the view. The text is set
        // either way, so it is ready whenever the view is shown.
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) VISIBLE else GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) VISIBLE else GONE
        val content = item.content
        // This one check decides each branch below. A payload that is not a gift hides the image
        // and gets the literal fallback caption.
        var isValid = content is AppGiftMessage
        if (isValid) {
            imageView.visibility = VISIBLE
            // The gift image is requested as a fixed 100dp square, whatever its own size.
            imageView.loadImage((content as AppGiftMessage).giftImgUrl, 100.dp, 100.dp)
            logDebug {
                "ChatSenderGiftViewHolder bind ${item.messageId} ${(content as AppGiftMessage).giftName}"
            }
        } else {
            imageView.visibility = GONE
        }
        val text: CharSequence = if (isValid) {
            SpanBuilder().apply {
                append("送出")
                // The caption is built as the literal prefix, then the gift name with its own
                // foreground colour span, then the fixed suffix x1.
                append((content as AppGiftMessage).giftName.toString(),
                    ForegroundColorSpan(parseColor("#FF0000")))
                append("x1")
            }
        } else {
            "未处理"
        }
        // An icon span is built for every send status, but only the FAILED one is ever appended
        // below.
        val sentStatus = when (item.sentStatus) {
            Message.SentStatus.SENT -> {
                // 已发送
                ImageSpan(
                    drawableWithTint(
                        R.mipmap.sent_status_sent,
                        parseColor("#45c149")
                    ), ALIGN_BOTTOM
                )
            }

            Message.SentStatus.READ -> {
                // 已读
                ImageSpan(
                    drawableWithTint(
                        R.mipmap.sent_status_received,
                        parseColor("#45c149")
                    ), ALIGN_BOTTOM
                )
            }

            Message.SentStatus.FAILED -> {
                // 发送失败
                ImageSpan(
                    drawableWithTint(
                        R.mipmap.sent_status_failed,
                        parseColor("#FF0000")
                    ), ALIGN_BOTTOM
                )
            }

            else -> {
                // 发送中
                ImageSpan(
                    drawableWithTint(
                        R.mipmap.sent_status_sending,
                        parseColor("#45c149")
                    ), ALIGN_BOTTOM
                )
            }
        }

        // A null self info passes a null URL to loadImage.
        val selfInfo = getSelfInfo()
        avatarView.loadImage(
            selfInfo?.profilePicture,
            40.dp,
            40.dp
        )
        valueView.text = SpanBuilder().apply {
            append(text)
            when (item.sentStatus) {
                Message.SentStatus.FAILED -> {
                    append("sentStatus", sentStatus)
                }
                else -> {}
            }
        }
    }

}
