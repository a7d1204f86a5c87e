/*
 * Binds one received HQVoiceMessage into a recycled chat row: a date stamp, a top spacer, an
 * avatar, and a voice bubble that shows the duration and plays the audio on tap. bind(item) resets
 * visibility, the status text and the click handlers on each call, so nothing from a previously
 * bound message survives reuse. Playback goes through the bubble's playAudio with the media url,
 * or the local path when the url is null.
 */
package melnovio.tenacity.tas.content.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.content.ReceiverVoiceMessageView
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.util.SpannableBuilder
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatDateSlash
import core.getCustomData
import core.getRoundedCorners12Transform
import core.loadImage
import core.setOnSingleClickListener
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage

class ChatReceiverVoiceViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.chat_receiver_voice_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val timestampView: TextView = rootView.findViewById(R.id.timestamp)

    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)

    private val paddingTopView: View = rootView.findViewById<View>(R.id.paddingTop)
    private val voiceMessage: ReceiverVoiceMessageView = rootView.findViewById(R.id.voiceMessage)
    private val statusView: TextView = rootView.findViewById(R.id.status)
    private val realVoiceContentView: View = rootView.findViewById(R.id.realVoiceContent)

    fun bind(item: Message) {

        // 设置时间
        timestampView.text = item.sentTime.formatDateSlash()
        timestampView.isVisible = item.extra?.contains("timeline#") ?: false
        // Spacer and date stamp follow markers in extra; a null extra hides both.
        paddingTopView.isVisible = item.extra?.contains("paddingTop#") ?: false

        // The avatar comes from getCustomData() when non-null; otherwise the self account's gender
        // picks one of two fixed strings, all at 36 dp square and rounded.
        val avatar = getCustomData()
        if (avatar != null) {
            avatarView.loadImage(
                avatar,
                dpToPx(36),
                dpToPx(36),
                getRoundedCorners12Transform()
            )
        } else {
            val account = loadSelfInfo()
            val isFemale = account != null && account.gender == 1
            if (isFemale) {
                // 引用资源
                avatarView.loadImage(
                    "2131689612",
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            } else {
                // 引用资源
                avatarView.loadImage(
                    "2131689611",
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            }
        }

        val content = item.content as? HQVoiceMessage

        // Content of any other type hides the bubble and the status line.
        if (content == null) {
            voiceMessage.isVisible = false

            statusView.isVisible = false
        } else {

            voiceMessage.isVisible = true
            statusView.isVisible = true


            // The bubble is given the message's duration value.
            voiceMessage.setDuration(content.duration)

            // A fresh SpannableBuilder with nothing appended replaces any earlier status text.
            statusView.text = SpannableBuilder()

            voiceMessage.voiceLayout.setBackgroundResource(android.R.color.transparent)

            // The bubble's own click handler is cleared; taps are handled by the inner content
            // view and the voice layout instead.
            voiceMessage.setOnClickListener(null)
            // Both handlers play the same source: mediaUrl if present, else localPath, each
            // converted with toString().
            realVoiceContentView.setOnSingleClickListener {
                voiceMessage.playAudio((content.mediaUrl ?: content.localPath).toString())
            }

            voiceMessage.voiceLayout.setOnSingleClickListener {
                voiceMessage.playAudio((content.mediaUrl ?: content.localPath).toString())
            }
        }
    }

}
