/*
 * Shows one sent gift message as a chat list row. bind reads the Message's time and extra string
 * to set the timestamp and top spacer, loads the user's own avatar, and, for AppGiftMessage
 * content, loads the gift picture and builds a colored caption. A red failure icon is appended to
 * that caption only when the send status is FAILED. Views are looked up once at construction, so
 * bind can run again each time a row is reused.
 */
package melnovio.tenacity.tas.content.chat

import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.AppGiftMessage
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

/**
 * The default inflates the row layout without attaching it to parent, because RecyclerView
 * attaches item views itself; a caller may pass an already inflated rootView instead.
 */
class ChatSenderGiftViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_sender_gift_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val valueView: TextView = itemView.findViewById(R.id.value)
    private val paddingView: View = itemView.findViewById(R.id.paddingTop)
    private val timestampView: TextView = itemView.findViewById(R.id.timestamp)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

    fun bind(item: Message) {
        this.timestampView.text = formatDateSlash(item.sentTime)
        // A null extra counts as having no marker, so the view is hidden. The test is a plain
        // substring match, so "timeline#" anywhere in extra shows the timestamp, and "paddingTop#"
        // works the same way for the spacer below.
        this.timestampView.visibility =
            if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        this.paddingView.visibility =
            if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE

        // 头像
        if (getProfilePictureUrl() != null) {
            // When a picture URL exists, the avatar is drawn 36dp square with the rounded-corner
            // transform. Note that getProfilePictureUrl is called a second time here.
            this.avatarView.loadImage(
                getProfilePictureUrl(),
                width = 36.dpToPx(),
                height = 36.dpToPx(),
                transform = getRoundedCorners12Transform()
            )
        } else {
            // Without a picture, gender 2 selects the first fixed string. Any other gender, or no
            // self info at all, selects the second.
            this.avatarView.loadImage(
                if (loadSelfInfo()?.gender == 2) "2131689612" else "2131689611",
                width = 36.dpToPx(),
                height = 36.dpToPx(),
                transform = getRoundedCorners12Transform()
            )
        }

        val messageContent = item.content

        // 显示图片
        val isAppGiftMessage = messageContent is AppGiftMessage
        // Both branches set the visibility, so a recycled row that last showed a gift does not
        // keep its picture when it is bound to other content.
        if (isAppGiftMessage) {
            this.imageView.visibility = View.VISIBLE
            this.imageView.loadImage(
                messageContent.giftImgUrl,
                100.dpToPx(),
                100.dpToPx()
            )
            logDebug { "ChatSenderGiftViewHolder bind ${item.messageId} ${messageContent.giftName}" }
        } else {
            this.imageView.visibility = View.GONE
        }

        val messageText = when {
            // Example: a gift named Rose gives "送出Rosex1", with only "Rose" in red. The count is
            // always the literal "x1"; it is not read from the message.
            isAppGiftMessage -> SpannableBuilder().apply {
                appendText("送出")
                appendSpan(
                    messageContent.giftName.toString(),
                    ForegroundColorSpan("#FF0000".getColor())
                )
                appendText("x1")
            }

            else -> "未处理"
        }
        // An icon span is built for every status. SENT, READ and all unlisted statuses are tinted
        // green, and FAILED is tinted red.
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
        // Only FAILED appends the icon, with "sentStatus" as the text the span stands on. For all
        // other statuses, the caption is shown with no icon.
        this.valueView.text = SpannableBuilder().apply {
            appendText(messageText)
            if (item.sentStatus == Message.SentStatus.FAILED) {
                appendSpan("sentStatus", status)
            }
        }
    }
}
