/*
 * Binds one outgoing voice chat message into a RecyclerView row. bind shows the timestamp and top
 * padding according to markers in the message extra. When the content is an HQVoiceMessage, it
 * fills the voice view with the duration, loads the user's own avatar and writes a failure span
 * into the status text. Playback starts only when the user taps the voice content area, which
 * hands the audio location to the voice view.
 */
package az.tas.maple.content.chat

import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.SenderVoiceMessageView
import az.tas.maple.text.SpanBuilder
import az.tas.maple.getSelfInfo
import com.xiaoxinrui.pingtai.R
import core.formatTime
import core.loadImage
import core.onClick
import core.tintedDrawableOf
import core.toColor
import core.dp
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage

class ChatSenderVoiceViewHolder(
    parent: ViewGroup, rootView: View = LayoutInflater.from(
        parent.context
    ).inflate(
        R.layout.chat_sender_voice_view_holder, parent, false
    )
) : RecyclerView.ViewHolder(rootView) {
    val avatarView: ImageView = rootView.findViewById(R.id.avatar)
    val paddingView: View = rootView.findViewById(R.id.paddingTop)
    val voiceMessageView : SenderVoiceMessageView = rootView.findViewById(R.id.voiceMessage)
    val statusView: TextView = rootView.findViewById(R.id.status)
    val realVoiceContentView: View = rootView.findViewById(R.id.realVoiceContent)
    val timestampView: TextView = rootView.findViewById(R.id.timestamp)

    fun bind (item: Message) {
        timestampView.text = formatTime(item.sentTime)
        // The message extra carries layout markers for the timestamp and top padding
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE

        // Any content other than HQVoiceMessage gives null, which hides the voice view and the
        // status.
        val voiceMessage = item.content as? HQVoiceMessage

        when {
            voiceMessage == null -> {
                voiceMessageView.visibility = View.GONE
                statusView.visibility = View.GONE
            }
            else -> {
                voiceMessageView.visibility = View.VISIBLE
                // The status view is visible for every voice message, but its text stays empty
                // unless sending failed, since the span is only appended for FAILED.
                statusView.visibility = View.VISIBLE

                // Failure gets a red tint, while the other three branches share one green tint and
                // differ only in which icon marks the state.
                val sentStatus = when (item.sentStatus) {
                    Message.SentStatus.FAILED -> ImageSpan(tintedDrawableOf(R.mipmap.sent_status_failed, "#FF0000".toColor()), ImageSpan.ALIGN_BOTTOM)
                    Message.SentStatus.SENT -> ImageSpan(tintedDrawableOf(R.mipmap.sent_status_sent, "#45c149".toColor()), ImageSpan.ALIGN_BOTTOM)
                    Message.SentStatus.READ -> ImageSpan(tintedDrawableOf(R.mipmap.sent_status_received, "#45c149".toColor()), ImageSpan.ALIGN_BOTTOM)
                    else -> ImageSpan(tintedDrawableOf(R.mipmap.sent_status_sending, "#45c149".toColor()), ImageSpan.ALIGN_BOTTOM)
                }

                avatarView.loadImage(getSelfInfo()?.profilePicture, dp(40), dp(40))
                statusView.text = SpanBuilder().also {
                    if (item.sentStatus == Message.SentStatus.FAILED)
                        it.appendWithSpan("sentStatus", sentStatus)
                }

                voiceMessageView.setDuration(voiceMessage.duration)
                // The voice layout's background is reset to transparent on every bind.
                voiceMessageView.getVoiceLayout().setBackgroundResource(android.R.color.transparent)
                // The remote media URL is preferred, and the local path is used only when the URL
                // is null. If both are null, Kotlin's toString on null passes the text "null".
                realVoiceContentView.onClick {
                    voiceMessageView.setSource(
                        (voiceMessage.mediaUrl ?: voiceMessage.localPath).toString()
                    )
                }
            }
        }
    }
}
