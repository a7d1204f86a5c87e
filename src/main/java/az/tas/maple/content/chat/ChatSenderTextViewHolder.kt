/*
 * Renders a text message that the local user sent as one chat row. The constructor inflates the
 * layout and caches its views. Each call to bind logs the message, stores it as the row's tag and
 * sets the timestamp and spacer from markers in extra. It then writes the message text, with a
 * failure icon appended only when sending failed, and loads the user's own avatar.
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

import androidx.recyclerview.widget.RecyclerView

import az.tas.maple.getSelfInfo
import az.tas.maple.span.SpanBuilder

import com.xiaoxinrui.pingtai.R

import core.dp
import core.drawableWithTint
import core.formatTime
import core.loadImage
import core.logDebug
import core.parseColor

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class ChatSenderTextViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_text_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    /**
     * This is another name for itemView; it holds no separate view.
     */
    private val rootLayout = itemView
    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val valueView = itemView.findViewById<TextView>(R.id.value)
    private val paddingView = itemView.findViewById<View>(R.id.paddingTop)
    private val timestampView = itemView.findViewById<TextView>(R.id.timestamp)

    fun bind(item: Message) {
        logDebug {
            "ChatSenderTextViewHolder bind $item"
        }
        // Stores the bound Message on the row view, so code that holds only the view can find
        // which message it shows. Each bind overwrites it.
        itemView.tag = item
        timestampView.text = formatTime(item.sentTime)
        // The substring markers in extra control visibility; a missing or null extra hides both
        // the timestamp and the spacer.
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) VISIBLE else GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) VISIBLE else GONE
        // Only TextMessage content is shown as typed. Any other payload type shows the literal
        // fallback string instead.
        val text = when (item.content) {
            is TextMessage -> (item.content as TextMessage).content
            else -> "未处理"
        }
        // A span is created for every status, but the caption below uses it only in the FAILED
        // case. SENT, READ and in-progress messages show their text alone.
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

        val selfInfo = getSelfInfo()
        avatarView.loadImage(
            selfInfo?.profilePicture,
            40.dp,
            40.dp
        )
        // A new SpanBuilder is created on each bind, so no span from an earlier message carries
        // over into a recycled row.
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
