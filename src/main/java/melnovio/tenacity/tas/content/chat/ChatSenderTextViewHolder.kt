/*
 * Shows one sent text message as a chat list row. bind stores the Message on the row view, sets
 * the timestamp and top spacer from markers in the extra string, and loads the user's own avatar.
 * It then writes the text content, appending a red failure icon only when the send status is
 * FAILED. Content that is not a TextMessage is shown as a fixed placeholder.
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
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.util.SpannableBuilder
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatDateSlash
import core.getColor
import core.getProfilePictureUrl
import core.getRoundedCorners12Transform
import core.loadImage
import core.logDebug
import core.tintedDrawable
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class ChatSenderTextViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_text_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val containerView: View = rootView
    private val textView: TextView = itemView.findViewById(R.id.value)
    private val paddingView: View = itemView.findViewById(R.id.paddingTop)
    private val timestampView: TextView = itemView.findViewById(R.id.timestamp)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

    fun bind(item: Message) {
        logDebug { "ChatSenderTextViewHolder bind $item" }
        // This makes the bound Message reachable from the row view through its tag. Each bind
        // overwrites it, so it always matches the message currently shown.
        this.itemView.tag = item
        this.timestampView.text = formatDateSlash(item.sentTime)
        // A null extra hides the timestamp. "timeline#" anywhere in extra shows it, and
        // "paddingTop#" likewise controls the spacer.
        this.timestampView.visibility =
            if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        this.paddingView.visibility =
            if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE

        // 头像
        if (getProfilePictureUrl() != null) {
            // With a picture URL, the avatar is loaded 36dp square with rounded corners.
            // Otherwise, gender 2 picks the first fixed string, and any other gender or missing
            // self info picks the second.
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

        // A TextMessage's content is shown as it is, and every other content type gets the
        // placeholder.
        val messageText = when (val messageContent = item.content) {
            is TextMessage -> messageContent.content
            else -> "未处理"
        }
        // A span is built for each status: green for SENT, READ and all unlisted statuses, and red
        // for FAILED.
        val status = when (item.sentStatus) {
            Message.SentStatus.SENT -> // 已发送
                ImageSpan(
                    R.mipmap.sent_status_sent.tintedDrawable(
                        "#45c149".getColor()
                    ),
                    DynamicDrawableSpan.ALIGN_BOTTOM
                )

            Message.SentStatus.READ -> // 对方已读
                ImageSpan(
                    R.mipmap.sent_status_received.tintedDrawable(
                        "#45c149".getColor()
                    ),
                    DynamicDrawableSpan.ALIGN_BOTTOM
                )

            Message.SentStatus.FAILED -> // 发送失败
                ImageSpan(
                    R.mipmap.sent_status_failed.tintedDrawable(
                        "#FF0000".getColor()
                    ),
                    DynamicDrawableSpan.ALIGN_BOTTOM
                )

            else -> // 发送中
                ImageSpan(
                    R.mipmap.sent_status_sending.tintedDrawable(
                        "#45c149".getColor()
                    ),
                    DynamicDrawableSpan.ALIGN_BOTTOM
                )
        }
        // The icon is added after the text only for FAILED, on the placeholder text "sentStatus".
        // All other statuses show the bare message text.
        this.textView.text = SpannableBuilder().apply {
            appendText(messageText)
            if (item.sentStatus == Message.SentStatus.FAILED) {
                appendSpan("sentStatus", status)
            }
        }
    }
}
