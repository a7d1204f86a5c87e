/*
 * Displays a sent voice message with the same behaviour as ReceiverVoiceMessageView, but with
 * sender images and padding on the start side. playAudio downloads only strings starting with
 * "http" and plays any other string directly as a local path. Either way the played path is
 * stored, and the shared voicePlayFrame observer animates this view only while playingVoicePath()
 * equals that path. The observer lives from attach to detach, and detaching also stops playback.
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

class SenderVoiceMessageView(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    private val voiceImage by lazy { findViewById<ImageView>(R.id.voiceImage) }

    private val voiceDuration by lazy { findViewById<TextView>(R.id.voiceDuration) }

    private val downloadLoading by lazy { findViewById<View>(R.id.downloadLoading) }

    val voiceLayout by lazy { findViewById<View>(R.id.voiceLayout) }

    /**
     * Set at once for local paths, but for http URLs only after the download completes while the
     * view is still attached.
     */
    private var audioPath: String? = null

    private var frameObserver: Observer<Int>? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sender_voice_message_view, this, true)
    }

    fun playAudio(url: String) {
        if (url.startsWith("http")) {
            // 如果显示的是网络流，则需要先下载
            voiceImage.visibility = View.INVISIBLE
            downloadLoading.visibility = View.VISIBLE
            url.downloadFile {
                // Playback is skipped if the view was detached during the download.
                if (isAttachedToWindow) {
                    downloadLoading.visibility = View.GONE
                    voiceImage.visibility = View.VISIBLE
                    it?.absolutePath.playVoice()
                    audioPath = it?.absolutePath
                }
            }
        } else {
            // A local path needs no download, so the loading indicator is not shown and the icon
            // visibility is left unchanged.
            url.playVoice()
            audioPath = url
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // Every attached view receives each frame, but only the one whose stored path is currently
        // playing changes its image.
        val observer = Observer<Int> {
            // only the view whose audio is playing animates
            if (audioPath == playingVoicePath()) {
                voiceImage.setImageResource(
                    when (it) {
                        // Frames 0 and 1 map to the first two images; any other value shows the
                        // third.
                        0 -> R.mipmap.sender_voice_1
                        1 -> R.mipmap.sender_voice_2
                        else -> R.mipmap.sender_voice_3
                    }
                )
            }
        }
        frameObserver = observer
        voicePlayFrame().observe(this.lifecycleOwner(), observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        frameObserver?.let { voicePlayFrame().removeObserver(it) }
        // Clearing the reference means a second detach without a new attach has nothing to remove.
        frameObserver = null
        stopVoice()
    }

    fun setDuration(i: Int) {
        voiceDuration.text = "$i''"
        // The length-based padding goes on the start side here, e.g. 5 gives 16 + 10 = 26 dp, so
        // the bubble widens toward the start.
        voiceDuration.setPaddingRelative(16.dp + 2.dp * i, 4.dp, 0, 6.dp)
    }

}
