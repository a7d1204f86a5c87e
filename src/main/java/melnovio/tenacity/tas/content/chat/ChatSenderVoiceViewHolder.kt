/*
 * Fills one chat row for a voice message sent by the local user. bind toggles the timestamp and
 * top spacer from markers in the message extra and loads the user's own avatar. When the content
 * is an HQVoiceMessage, it shows the duration, clears the voice layout's background and makes the
 * content area play the audio on tap. A status icon is built for each send state, but only a
 * failed send puts it on screen. Every visibility is set again on each bind because holders are
 * recycled.
 */
package melnovio.tenacity.tas.content.chat

import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import melnovio.tenacity.tas.content.SenderVoiceMessageView
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.util.SpannableBuilder

import com.xiaoxinrui.pingtai.R

import core.dpToPx
import core.formatDateSlash
import core.getColor
import core.getRoundedCorners12Transform
import core.loadImage
import core.getProfilePictureUrl
import core.setOnSingleClickListener
import core.tintedDrawable

import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage

class ChatSenderVoiceViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.chat_sender_voice_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val paddingView: View = rootView.findViewById(R.id.paddingTop)
    private val voiceMessageView: SenderVoiceMessageView = rootView.findViewById(R.id.voiceMessage)
    private val statusView: TextView = rootView.findViewById(R.id.status)
    /**
     * Clickable area for playback; taps are taken here rather than on voiceMessageView itself.
     */
    private val voiceContentView: View = rootView.findViewById(R.id.realVoiceContent)
    private val timestampView: TextView = rootView.findViewById(R.id.timestamp)
    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)

    fun bind(item: Message) {
        // The time is formatted on every bind, even when the missing marker hides the timestamp.
        timestampView.text = formatDateSlash(item.sentTime)
        // The message extra carries markers that show the timestamp and the top padding
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (getProfilePictureUrl() != null) {
            avatarView.loadImage(
                getProfilePictureUrl(),
                dpToPx(36),
                dpToPx(36),
                getRoundedCorners12Transform()
            )
        } else {
            // No own picture: use the default avatar for the account's gender
            if (loadSelfInfo()?.gender == 2) {
                avatarView.loadImage(
                    R.drawable.beijing_img_missnan.toString(),
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            } else {
                avatarView.loadImage(
                    R.drawable.beijing_img_mannan.toString(),
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            }
        }
        // Other content types hide the voice bubble and status; the avatar, timestamp and spacer
        // are still set from the message.
        val messageContent = item.content as? HQVoiceMessage
        if (messageContent == null) {
            voiceMessageView.visibility = View.GONE
            statusView.visibility = View.GONE
        } else {
            voiceMessageView.visibility = View.VISIBLE
            statusView.visibility = View.VISIBLE
            // Sent, read and the else case share one tint colour, while FAILED is tinted red; any
            // status not listed falls into else and gets the sending icon.
            val statusDrawable = when (item.sentStatus) {
                Message.SentStatus.SENT -> ImageSpan(
                    tintedDrawable(
                        R.mipmap.sent_status_sent,
                        getColor("#45c149")
                    ),
                    ImageSpan.ALIGN_BOTTOM
                )

                Message.SentStatus.READ -> ImageSpan(
                    tintedDrawable(
                        R.mipmap.sent_status_received,
                        getColor("#45c149")
                    ),
                    ImageSpan.ALIGN_BOTTOM
                )

                Message.SentStatus.FAILED -> ImageSpan(
                    tintedDrawable(
                        R.mipmap.sent_status_failed,
                        getColor("#FF0000")
                    ),
                    ImageSpan.ALIGN_BOTTOM
                )

                else -> ImageSpan(
                    tintedDrawable(
                        R.mipmap.sent_status_sending,
                        getColor("#45c149")
                    ),
                    ImageSpan.ALIGN_BOTTOM
                )
            }
            val stringBuilder = SpannableBuilder()
            // Only FAILED appends the icon, so the status text is empty for every other state.
            if (item.sentStatus == Message.SentStatus.FAILED) {
                stringBuilder.appendSpan("sentStatus", statusDrawable)
            }
            statusView.text = stringBuilder
            voiceMessageView.setDuration(messageContent.duration)
            voiceMessageView.voiceLayout.setBackgroundResource(android.R.color.transparent)
            // The listener is replaced on each bind so a recycled row plays the current message;
            // the remote mediaUrl is preferred, and localPath is used only when mediaUrl is null.
            voiceContentView.setOnSingleClickListener {
                voiceMessageView.playAudio((messageContent.mediaUrl ?: messageContent.localPath).toString())
            }
        }
    }
}
