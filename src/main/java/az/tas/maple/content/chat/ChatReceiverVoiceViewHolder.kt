/*
 * Binds one received voice message in the chat list. Markers in the message's extra string show or
 * hide the timeline stamp and top spacer. The message duration is passed to a custom voice view,
 * and the avatar comes from the user info cache or a placeholder. Taps on either the content area
 * or the voice bubble start playback from the remote URL, falling back to the local path. Content
 * that is not an HQVoiceMessage hides the voice and status views.
 */
package az.tas.maple.content.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.ReceiverVoiceMessageView
import az.tas.maple.content.conversation.getUserInfoCache
import az.tas.maple.getSelfInfo
import az.tas.maple.model.SimpleUserInfo
import az.tas.maple.spans.SpanBuilder
import az.tas.maple.text.parseIntOrNull
import com.xiaoxinrui.pingtai.R
import core.dp
import core.formatTimelineTime
import core.loadImage
import core.onClick
import io.rong.message.HQVoiceMessage
import io.rong.imlib.model.Message

class ChatReceiverVoiceViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_receiver_voice_view_holder, parent, false)
): RecyclerView.ViewHolder(rootView) {
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val voiceMessage: ReceiverVoiceMessageView = itemView.findViewById(R.id.voiceMessage)
    private val paddingView: View = itemView.findViewById(R.id.paddingTop)
    private val statusView: TextView = itemView.findViewById(R.id.status)
    private val realVoiceContent: View = itemView.findViewById(R.id.realVoiceContent)
    private val timestampView: TextView = itemView.findViewById(R.id.timestamp)
    
    fun bind(item: Message) {
        timestampView.text = formatTimelineTime(item.sentTime)
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        // Markers are matched as substrings; a null extra yields null, which is not true, so both
        // views stay hidden.
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE
        val message = item.content as? HQVoiceMessage
        if (message == null) {
            voiceMessage.visibility = View.GONE
            statusView.visibility = View.GONE
        } else {
            voiceMessage.visibility = View.VISIBLE
            statusView.visibility = View.VISIBLE
            // The custom view receives the duration the message carries, for display.
            voiceMessage.setDuration(message.duration)

            val senderUserId = item.senderUserId
            val senderId: Int? = if (senderUserId != null) senderUserId.parseIntOrNull() else null
            // A null or non-numeric sender ID, or a cache miss, leaves the profile null and leads
            // to the placeholder.
            val profile: SimpleUserInfo? = if (senderId != null) getUserInfoCache().get(senderId) else null
            if (profile == null) {
                // Unknown sender: placeholder picked by the current account's gender
                avatarView.setImageResource(if (getSelfInfo()?.gender == 2) R.mipmap.register_boy else R.mipmap.register_girl)
            } else {
                avatarView.loadImage(imageUrl = profile.profilePicture, resizedWidth = 40.dp(), resizedHeight = 40.dp())
            }

            // An empty span builder clears any status text left from an earlier bind of this
            // reused holder.
            statusView.text = SpanBuilder()
            // The bubble is drawn without a background, and any click listener on the outer voice
            // view is removed, so playback starts from the two listeners set below.
            voiceMessage.voiceLayout.setBackgroundResource(android.R.color.transparent)
            voiceMessage.setOnClickListener(null)

            realVoiceContent.onClick {
                // The remote media URL is preferred; if it is null, the string form of the local
                // path is used instead.
                voiceMessage.loadAndPlay(message.mediaUrl?.toString() ?: message.localPath.toString())
            }

            // The bubble starts playback from the same source as the content area, so both tap
            // targets behave alike.
            voiceMessage.voiceLayout.onClick {
                voiceMessage.loadAndPlay(message.mediaUrl?.toString() ?: message.localPath.toString())
            }
        }
    }
}
