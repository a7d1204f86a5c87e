/*
 * A bottom-sheet dialog for recording a voice clip, playing it back, and posting it to the static
 * recordResult on submit. Recording runs through startAudioRecord and stopAudioRecord. The sheet
 * observes audioRecordingState to swap its buttons and run a per-second counter, and observes
 * audioRecordResult to keep the finished clip in recordedAudio. Playback uses one MediaPlayer held
 * in mediaPlayer. While that field is non-null, the clip counts as playing and the icon animation
 * keeps running.
 */
package az.tas.maple.content

import android.Manifest
import android.app.Dialog
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import az.tas.maple.z.hx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.audioRecordResult
import core.audioRecordingState
import core.dp
import core.onClick
import core.parseColor
import core.requestPermissionsWithTip
import core.screenHeight
import core.screenWidth
import core.startAudioRecord
import core.statusBarHeight
import core.stopAudioRecord
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录音控制弹窗。
 * 录制结果通过 recordResult 回传。
 */
class PopAudioRecord : BottomSheetDialogFragment() {

    /**
     * lazy caches its first result, and findViewById is only reached when view is non-null. A
     * lookup first read before the view exists therefore stays null for the fragment's lifetime.
     */
    private val closeImage by lazy { view?.findViewById<ImageView>(R.id.close) }
    private val startRecordView by lazy { view?.findViewById<TextView>(R.id.startRecord) }
    private val stopRecordView by lazy { view?.findViewById<TextView>(R.id.stopRecord) }
    private val voiceDurationView by lazy { view?.findViewById<TextView>(R.id.voiceDuration) }
    private val voiceImageView by lazy { view?.findViewById<ImageView>(R.id.voiceImage) }
    private val downloadLoading by lazy { view?.findViewById<View>(R.id.downloadLoading) }
    private val voiceLayoutView by lazy { view?.findViewById<View>(R.id.voiceLayout) }
    private val info2View by lazy { view?.findViewById<TextView>(R.id.info2) }
    private val submitView by lazy { view?.findViewById<TextView>(R.id.submit) }

    /**
     * Holds the last finished clip as (file, seconds). The audioRecordResult observer sets it, and
     * both playback and submit read it.
     */
    private var recordedAudio: Pair<File, Int>? = null
    private var recordTimerJob: Job? = null
    private var voiceAnimJob: Job? = null
    /**
     * Holds the player and stays non-null from startPlayAudio until stopPlayAudio. The
     * voice-layout click uses this field to choose between starting and stopping playback.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Recomputed on every read. Example: a 2400 px screen with dp(10) = 30 px and a 72 px status
     * bar gives 2298.
     */
    private val sheetHeight: Int
        get() {
            val screenHeight = screenHeight()
            val topPadding = dp(10)
            val safeTopPadding = statusBarHeight()
            return screenHeight - topPadding - safeTopPadding
        }

    companion object {
        /**
         * Static, so a posted result outlives this sheet. Submit posts null if nothing was
         * recorded.
         */
        val recordResult = hx<Pair<File, Int>?>()

        fun newInstance(): PopAudioRecord = PopAudioRecord()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_audio_record, container, false)
    }

    /**
     * Ends any recording with stopAudioRecord(false) and releases the player, so neither keeps
     * running past this point.
     */
    override fun Q() {
        super.Q()
        stopAudioRecord(false)
        stopPlayAudio()
    }

    /**
     * The cast yields null when the view has no parent, and the behavior call is then skipped.
     */
    override fun h0() {
        super.h0()
        val bottomSheet = view?.parent as FrameLayout?
        val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
        behavior?.W(sheetHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeImage?.onClick { l1() }
        // Initial state: submit stays hidden until a clip exists, the hint keeps its space while
        // hidden, and the stop button is removed.
        submitView?.visibility = View.GONE
        info2View?.visibility = View.INVISIBLE
        stopRecordView?.visibility = View.GONE

        // Any recording in progress is stopped first. A new recording starts only from the
        // permission callback.
        startRecordView?.onClick {
            stopAudioRecord(false)
            val activity = activity ?: return@onClick
            activity.requestPermissionsWithTip(listOf(Manifest.permission.RECORD_AUDIO), "构建语音条功能需要您授权【麦克风】权限才能正常使用。") { startAudioRecord() }
        }

        stopRecordView?.onClick { stopAudioRecord(true) }

        // Does nothing until a clip exists.
        voiceLayoutView?.onClick {
            val file = recordedAudio?.first ?: return@onClick
            if (mediaPlayer != null) {
                stopPlayAudio()
            } else {
                startPlayAudio(file.absolutePath)
            }
        }

        submitView?.onClick {
            stopAudioRecord(false)
            // Posts a new pair holding the same file and duration, or null when nothing has been
            // recorded.
            recordResult.jK(recordedAudio?.let { it.first to it.second })
            l1()
        }

        // Null results are ignored, so an earlier clip is kept. The start padding grows by 2 dp
        // per second: a 5-second clip gets 16 + 10 = 26 dp.
        audioRecordResult().observe(viewLifecycleOwner) { info ->
            if (info == null) return@observe
            recordedAudio = info
            submitView?.visibility = View.VISIBLE
            startRecordView?.text = "重新录制"
            val duration = info.second
            voiceDurationView?.text = "$duration''"
            voiceDurationView?.setPaddingRelative(dp(16) + dp(2) * duration, dp(4), 0, dp(6))
        }

        // Cancelling first keeps at most one counter running. The loop shows 1'' at once, then
        // waits 1 s before each next count. After the 60th wait it calls stopAudioRecord(true) and
        // exits. It also exits once the state stops being true.
        audioRecordingState().observe(viewLifecycleOwner) { recording ->
            recordTimerJob?.cancel()
            if (recording) {
                // 录音计时，满 60 秒自动停止录制
                recordTimerJob = lifecycleScope.launch(Dispatchers.Main) {
                    var duration = 0
                    while (audioRecordingState().value == true) {
                        voiceDurationView?.text = "${++duration}''"
                        voiceDurationView?.setPaddingRelative(dp(16) + dp(2) * duration, dp(4), 0, dp(6))
                        delay(1000)
                        if (duration >= 60) {
                            stopAudioRecord(true)
                            break
                        }
                    }
                }
            }
            startRecordView?.visibility = if (recording) View.GONE else View.VISIBLE
            stopRecordView?.visibility = if (recording) View.VISIBLE else View.GONE
            // Submit is hidden when recording starts but not re-shown when recording stops. It
            // only reappears when a clip arrives from audioRecordResult.
            if (recording) submitView?.visibility = View.GONE
            downloadLoading?.visibility = if (recording) View.VISIBLE else View.GONE
            info2View?.visibility = if (recording) View.VISIBLE else View.INVISIBLE
            voiceImageView?.visibility = if (recording) View.INVISIBLE else View.VISIBLE
        }

        view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        view.findViewById<TextView>(R.id.loadingText)?.setTextColor(parseColor("#333333"))
        closeImage?.imageTintList = ColorStateList.valueOf(parseColor("#333333"))
        view.findViewById<TextView>(io.rong.imlib.R.id.info).setTextColor(parseColor("#A5A5A5"))
        info2View?.setTextColor(parseColor("#A5A5A5"))
    }

    /**
     * A null or empty path returns before any player is created. prepareAsync returns before
     * preparation finishes, so playback starts in the prepared callback. Errors and completion
     * both end in stopPlayAudio, and returning true marks the error as handled.
     */
    private fun startPlayAudio(path: String?) {
        if (path.isNullOrEmpty()) return
        val player = MediaPlayer()
        player.setDataSource(path)
        player.setOnErrorListener { _, _, _ ->
            stopPlayAudio()
            true
        }
        player.setOnCompletionListener { stopPlayAudio() }
        player.setOnPreparedListener { p -> p.start() }
        player.prepareAsync()
        mediaPlayer = player
        voiceAnimJob?.cancel()
        // Cycles through frames 1, 2 and 3 every 600 ms for as long as mediaPlayer is set.
        voiceAnimJob = lifecycleScope.launch(Dispatchers.Main) {
            var idx = 0
            while (mediaPlayer != null) {
                voiceImageView?.setImageResource(
                    when (idx++ % 3) {
                        0 -> R.mipmap.sender_voice_1
                        1 -> R.mipmap.sender_voice_2
                        else -> R.mipmap.sender_voice_3
                    }
                )
                delay(600)
            }
            voiceImageView?.setImageResource(R.mipmap.sender_voice_3)
        }
    }

    /**
     * Does nothing when no player is held. stop and release are each wrapped in runCatching, so a
     * failure in stop still lets release run and the state be cleared. Cancelling the animation
     * job can skip the loop's final frame reset, so the frame is reset again here.
     */
    private fun stopPlayAudio() {
        val player = mediaPlayer ?: return
        runCatching { player.stop() }
        runCatching { player.release() }
        mediaPlayer = null
        voiceAnimJob?.cancel()
        voiceImageView?.setImageResource(R.mipmap.sender_voice_3)
    }

    /**
     * Sizes the window to full screen width by sheetHeight, pins it to the bottom with zero decor
     * padding, and lets a tap outside cancel it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setLayout(screenWidth(), sheetHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }
    /**
     * Skips showing when there is no manager or when fragmentManager.i0() is true. Uses the
     * class's simple name as the tag.
     */
    fun showSafely(fragmentManager: FragmentManager?) {
        if (fragmentManager == null || fragmentManager.i0()) return
        this.x1(fragmentManager, PopAudioRecord::class.java.simpleName)
    }
}
