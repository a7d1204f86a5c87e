/*
 * Shows a sent voice message bubble with an animated icon, a duration label and a loading
 * indicator. playAudio plays local paths at once and sends http-prefixed URLs through
 * requireDownloadFile, storing the played path in audioPath. A playbackState observer, added only
 * on the first attach, swaps the icon frame only while audioPath equals the shared playingPath.
 * The observingPlayback flag limits registration to one per view instance, and detaching calls
 * stopPlaying.
 */
package melnovio.tenacity.tas.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.playingPath
import core.playbackState
import core.getViewLifecycleOwner
import core.playAudio
import core.requireDownloadFile
import core.stopPlaying

class SenderVoiceMessageView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val voiceImage
            by lazy { findViewById<ImageView>(R.id.voiceImage) }
    private val voiceDuration
            by lazy { findViewById<TextView>(R.id.voiceDuration) }

    private val downloadLoading
            by lazy { findViewById<View>(R.id.downloadLoading) }

    val voiceLayout by lazy { findViewById<View>(R.id.voiceLayout) }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sender_voice_message_view, this, true)
    }

    /**
     * Path last handed to playAudio: the raw url for local input, or the downloaded file's
     * absolute path, possibly null, for remote input.
     */
    private var audioPath: String? = null

    /**
     * Set on the first attach and never cleared, so later attaches skip registering another
     * observer.
     */
    private var observingPlayback = false

    fun playAudio(url: String) {
        // Local paths play directly; remote ones are downloaded first
        if (!url.startsWith("http")) {
            // A url that does not start with http, such as /sdcard/a.amr, plays directly, while
            // https URLs also match the prefix and are downloaded.
            url.playAudio()
            audioPath = url
        } else {
            voiceImage.visibility = INVISIBLE
            downloadLoading.isVisible = true
            // If the view detaches before the callback, the early return skips restoring the icon,
            // so the loading view stays visible.
            url.requireDownloadFile { file ->
                if (!isAttachedToWindow) return@requireDownloadFile
                downloadLoading.isVisible = false
                voiceImage.visibility = VISIBLE

                // A null file passes a null path to playAudio and records null in audioPath.
                file?.absolutePath.playAudio()
                audioPath = file?.absolutePath
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        if (observingPlayback) return
        observingPlayback = true

        // Swap the voice icon frame only while this message's audio is the one playing
        playbackState.observe(getViewLifecycleOwner()) {
            if (audioPath == playingPath) {
                voiceImage
                    .setImageResource(
                        when (it) {
                            // State 0 picks the first frame, 1 the second, and anything else the
                            // third.
                            0 -> R.mipmap.sender_voice_1
                            1 -> R.mipmap.sender_voice_2
                            else -> R.mipmap.sender_voice_3
                        }
                    )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlaying()
    }

    /**
     * Unlike the receiver bubble, the growing padding is at the start: duration 5 gives the text
     * 5'' and 16dp + 10dp = 26dp of start padding.
     */
    fun setDuration(duration: Int) {
        voiceDuration.text = "${duration}''"
        // The bubble grows wider with the duration
        voiceDuration.updatePaddingRelative(
            top = 4.dpToPx(),
            start = 16.dpToPx() + 2.dpToPx() * duration,
            end = 0,
            bottom = 6.dpToPx()
        )
    }
}
