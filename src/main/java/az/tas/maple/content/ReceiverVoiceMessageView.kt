/*
 * Displays a received voice message: a duration label, a loading indicator while the audio
 * downloads, and a voice icon that animates while this view's audio plays. playAudio always
 * downloads the URL, plays the resulting file and remembers its path. While the view is attached,
 * an observer on the shared voicePlayFrame stream swaps the icon frame only when that remembered
 * path matches playingVoicePath(). Detaching removes the observer and calls stopVoice().
 */
package az.tas.maple.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xiaoxinrui.pingtai.R
import core.downloadFile
import core.dp
import core.lifecycleOwner
import core.playVoice
import core.playingVoicePath
import core.stopVoice
import core.voicePlayFrame

class ReceiverVoiceMessageView(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    private val voiceImage by lazy { findViewById<ImageView>(R.id.voiceImage) }

    private val voiceDuration by lazy { findViewById<TextView>(R.id.voiceDuration) }

    private val downloadLoading by lazy { findViewById<View>(R.id.downloadLoading) }

    val voiceLayout by lazy { findViewById<View>(R.id.voiceLayout) }

    /**
     * Path of the last file this view played. It stays null until a download completes, so no
     * frame updates change this view before then.
     */
    private var audioPath: String? = null

    private var frameObserver: Observer<Int>? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.receiver_voice_message_view, this, true)
    }

    fun playAudio(url: String) {
        voiceImage.visibility = View.INVISIBLE
        downloadLoading.visibility = View.VISIBLE
        url.downloadFile {
            // A download that finishes after the view has left the window is ignored: no playback
            // starts and audioPath keeps its old value.
            if (isAttachedToWindow) {
                downloadLoading.visibility = View.GONE
                voiceImage.visibility = View.VISIBLE
                it?.absolutePath.playVoice()
                audioPath = it?.absolutePath
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // The observer is stored so that onDetachedFromWindow can remove this exact instance.
        voicePlayFrame().observe(this.lifecycleOwner(), Observer<Int> {
            // only the view whose audio is playing animates
            if (audioPath == playingVoicePath()) {
                voiceImage.setImageResource(
                    when (it) {
                        // Frames 0 and 1 map to the first two images; any other value shows the
                        // third.
                        0 -> R.mipmap.receiver_voice_1
                        1 -> R.mipmap.receiver_voice_2
                        else -> R.mipmap.receiver_voice_3
                    }
                )
            }
        }.also { frameObserver = it })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        frameObserver?.let { voicePlayFrame().removeObserver(it) }
        stopVoice()
    }

    fun setDuration(i: Int) {
        // Renders e.g. 10 as 10'' and adds 2 dp of end padding per unit, so 10 gives 16 + 20 = 36
        // dp and the bubble grows with the message length.
        voiceDuration.text = "$i''"
        voiceDuration.setPaddingRelative(0, 4.dp, 16.dp + 2.dp * i, 6.dp)
    }

}
