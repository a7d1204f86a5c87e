/*
 * Binds one received image message in the chat list. Markers in the message's extra string show or
 * hide the timeline stamp and the top spacer. The image view is sized from the message's stored
 * dimensions, the picture is loaded at that size, and a tap opens the media viewer. The avatar
 * comes from the user info cache, or a placeholder when no profile is cached. Content that is not
 * an AppImageMessage hides the image and status views.
 */
package az.tas.maple.content.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.conversation.getUserInfoCache
import az.tas.maple.getSelfInfo
import az.tas.maple.media.fitImageSize
import az.tas.maple.model.AppImageMessage
import az.tas.maple.model.SimpleUserInfo
import az.tas.maple.spans.SpanBuilder
import az.tas.maple.text.parseIntOrNull
import com.xiaoxinrui.pingtai.R
import core.dp
import core.formatMessageTime
import core.formatTimelineTime
import core.loadImage
import core.maxImageHeight
import core.maxImageWidth
import core.onClick
import core.showMediaViewer
import io.rong.imlib.model.Message

class ChatReceiverImageViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_receiver_image_view_holder, parent, false)
): RecyclerView.ViewHolder(rootView) {
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val valueView: ImageView = itemView.findViewById(R.id.value)
    private val paddingView: View = itemView.findViewById(R.id.paddingTop)
    private val statusView: TextView = itemView.findViewById(R.id.status)
    private val timestampView: TextView = itemView.findViewById(R.id.timestamp)

    
    fun bind(item: Message) {
        timestampView.text = formatTimelineTime(item.sentTime)
        // Markers are matched as substrings; a null extra makes the safe call yield null, which is
        // not true, so the view stays hidden.
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE
        val message = item.content as? AppImageMessage

        if (message == null) {
            valueView.visibility = View.GONE
            statusView.visibility = View.GONE
        } else {
            valueView.visibility = View.VISIBLE

            // A missing or non-positive size falls back to maxImageWidth() on both axes, so a
            // message with no dimensions has a ratio of 1 and is fitted as a square.
            val width = message.width?.takeIf { it > 0 } ?: maxImageWidth()
            val height = message.height?.takeIf { it > 0 } ?: maxImageWidth()
            val aspectRatio = width.toFloat() / height
            val maxWidth = maxImageWidth()
            val maxHeight = maxImageHeight()
            // The maximum height is passed before the maximum width; the returned pair sets both
            // the view size and the size requested from the loader.
            val (resizedWidth, resizedHeight) = fitImageSize(maxHeight, maxWidth, width, height, aspectRatio)

            val layoutParams = valueView.layoutParams
            layoutParams.width = resizedWidth
            layoutParams.height = resizedHeight
            // Assigning the params back makes the view lay out again at the fitted size.
            valueView.layoutParams = layoutParams

            valueView.loadImage(message.url, resizedWidth, resizedHeight, null)

            valueView.onClick {
                valueView.showMediaViewer(message.url, isVideo = false)
            }

            val senderUserId = item.senderUserId
            // A null or non-numeric sender ID skips the cache lookup and leads to the placeholder
            // avatar.
            val senderId: Int? = if (senderUserId != null) senderUserId.parseIntOrNull() else null
            val profile: SimpleUserInfo? = if (senderId != null) getUserInfoCache().get(senderId) else null
            if (profile == null) {
                // Unknown sender: placeholder picked by the current account's gender
                avatarView.setImageResource(if (getSelfInfo()?.gender == 2) R.mipmap.register_boy else R.mipmap.register_girl)
            } else {
                avatarView.loadImage(imageUrl = profile.profilePicture, resizedWidth = 40.dp(), resizedHeight = 40.dp())
            }
            statusView.visibility = View.GONE
            statusView.text = SpanBuilder().apply { appendText(formatMessageTime(item.sentTime)) }
        }
    }
}
