/*
 * Shows a received voice message bubble with a frame-animated icon, a duration label and a loading
 * indicator, all inflated from its own layout. playAudio fetches the audio through
 * requireDownloadFile, plays the resulting path and records it in audioPath. The playbackState
 * observer is registered on attach and removed on detach. It compares audioPath with the shared
 * playingPath, so only the bubble whose path matches changes its icon. Detaching also calls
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
import androidx.lifecycle.Observer
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.playbackState
import core.playingPath
import core.getViewLifecycleOwner
import core.playAudio
import core.requireDownloadFile
import core.stopPlaying

class ReceiverVoiceMessageView (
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
            .inflate(R.layout.receiver_voice_message_view, this, true)
    }

    /**
     * Absolute path of the file this bubble last played; it stays null until a download callback
     * runs and becomes null if that callback receives no file.
     */
    private var audioPath: String? = null

    // Swap the voice icon frame only while this message's audio is the one playing
    private val playbackObserver = Observer<Any?> {
        if (audioPath == playingPath) {
            voiceImage
                .setImageResource(
                    when (it) {
                        0 -> R.mipmap.receiver_voice_1
                        1 -> R.mipmap.receiver_voice_2
                        else -> R.mipmap.receiver_voice_3
                    }
                )
        }
    }

    /**
     * Every url goes through requireDownloadFile here with no check for local paths, and the icon
     * is hidden behind the loading view while it is fetched.
     */
    fun playAudio(url: String) {
        voiceImage.visibility = INVISIBLE
        downloadLoading.isVisible = true

        // If the view has left the window when the callback runs, it returns early, leaving the
        // loading view showing and playing nothing.
        url.requireDownloadFile { file ->
            if (!isAttachedToWindow) return@requireDownloadFile
            downloadLoading.isVisible = false
            voiceImage.visibility = VISIBLE

            // A null file passes a null path to playAudio and leaves audioPath null.
            file?.absolutePath.playAudio()
            audioPath = file?.absolutePath
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return

        // Registered on every attach; the removal in onDetachedFromWindow keeps repeated attaches
        // from stacking observers.
        playbackState.observe(getViewLifecycleOwner(), playbackObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playbackState.removeObserver(playbackObserver)
        stopPlaying()
    }

    /**
     * Example: duration 10 gives the text 10'' and an end padding of 16dp + 20dp = 36dp, so the
     * bubble widens by 2dp per unit of duration.
     */
    fun setDuration(duration: Int) {
        voiceDuration.text = "${duration}''"
        // The bubble grows wider with the duration
        voiceDuration.updatePaddingRelative(
            start = 0,
            top = 4.dpToPx(),
            end = 16.dpToPx() + 2.dpToPx() * duration,
            bottom = 6.dpToPx()
        )
    }

}
