/*
 * Shows a bottom sheet where the user records a voice clip of up to 60 seconds, plays it back and
 * submits it to other code through a LiveData shared by all instances. Recording is started and
 * stopped through core functions, and the sheet follows it by observing recordingState and
 * recordFileFlow. Those observers switch the buttons, run a per-second counter and keep the latest
 * file with its duration in recordedFile. Tapping the voice area starts or stops a MediaPlayer,
 * and a coroutine animates the voice icon while that player exists. Submit copies recordedFile
 * into the shared LiveData and dismisses the sheet.
 */
package melnovio.tenacity.tas.content

import android.Manifest
import android.app.Dialog
import android.graphics.Paint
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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.selfInfoState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getCircleCropTransform
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.loadImage
import core.recordFileFlow
import core.recordingState
import core.requestPermission
import core.setOnSingleClickListener
import core.startRecording
import core.stopRecording
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopAudioRecord : BottomSheetDialogFragment() {

    companion object FACTORY {

        /**
         * Lives in the companion, so every instance writes to the same holder. Submit posts null
         * when nothing was recorded.
         */
        private val recordLiveData = MutableLiveData<Pair<File, Int>?>()


        fun newInstance(): PopAudioRecord {
            return PopAudioRecord()
        }

        fun getRecordLiveData(): MutableLiveData<Pair<File, Int>?> {
            return recordLiveData
        }
    }

    /**
     * Each lookup runs once, on first access, and its result is kept from then on. These views
     * must therefore first be read after onCreateView has returned.
     */
    private val closeView: ImageView? by lazy {
        view?.findViewById(R.id.close)
    }

    private val startRecordView: TextView? by lazy {
        view?.findViewById(R.id.startRecord)
    }

    private val stopRecordView: TextView? by lazy {
        view?.findViewById(R.id.stopRecord)
    }


    private val voiceDurationView: TextView? by lazy {
        view?.findViewById(R.id.voiceDuration)
    }

    private val voiceImageView: ImageView? by lazy {
        view?.findViewById(R.id.voiceImage)
    }

    private val downloadLoadingView: View? by lazy {
        view?.findViewById(R.id.downloadLoading)
    }

    private val voiceLayoutView: View? by lazy {
        view?.findViewById(R.id.voiceLayout)
    }

    private val avatarView: ImageView? by lazy {
        view?.findViewById(R.id.avatar)
    }

    private val nameView: TextView? by lazy {
        view?.findViewById(R.id.name)
    }

    private val info2View: TextView? by lazy {
        view?.findViewById(R.id.info2)
    }

    private val userIdView: TextView? by lazy {
        view?.findViewById(R.id.userId)
    }

    private val submitView: TextView? by lazy {
        view?.findViewById(R.id.submit)
    }

    /**
     * Example: on a 2400px screen where dpToPx(10) is 30 and the status bar is 90px, the height is
     * 2280px.
     */
    private val peekHeight: Int
        get() = getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()


    /**
     * Non-null only while playback is in progress, because startPlayAudio sets it and
     * stopPlayAudio clears it. The voice tap uses it to decide between play and stop, and the
     * animation loop runs while it is set.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var playJob: Job? = null

    private var countdownJob: Job? = null

    /**
     * Stays null until recordFileFlow first emits. Before that, tapping the voice area does
     * nothing and submit posts null.
     */
    private var recordedFile: Pair<File, Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_audio_record, container, false)
    }


    override fun onDestroyView() {
        // Runs before super so the player is released and the animation cancelled while the views
        // still exist.
        stopPlayAudio()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Ends any recording still running once the fragment leaves its activity.
        stopRecording(false)

    }

    override fun onStart() {
        super.onStart()
        // The peek height is set here because the sheet's container exists once the dialog is
        // started. A non-null parent that is not a FrameLayout makes this cast throw.
        val frameLayout: FrameLayout? = view?.parent as FrameLayout?
        val bottomSheetBehavior: BottomSheetBehavior<*>? = frameLayout?.let {
            BottomSheetBehavior.from(it)
        }
        bottomSheetBehavior?.peekHeight = peekHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeView?.setOnSingleClickListener {
            dismiss()
        }


        selfInfoState.observe(viewLifecycleOwner) {
            nameView?.text = it?.nickName
            userIdView?.text = "ID: ${(it?.roomNo)}"

            avatarView?.apply {
                loadImage(
                    url = it?.profilePicture,
                    width = dpToPx(60),
                    height = dpToPx(60),
                    transform = getCircleCropTransform()
                )
            }
        }

        startRecordView?.paint?.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        stopRecordView?.paint?.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        submitView?.paint?.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }

        // Starting state: nothing has been recorded yet. INVISIBLE keeps info2's space in the
        // layout, while GONE removes the view.
        submitView?.visibility = View.GONE
        info2View?.visibility = View.INVISIBLE
        stopRecordView?.visibility = View.GONE

        startRecordView?.setOnSingleClickListener {
            // Stops any running recording first. startRecording runs only in the callback passed
            // to requestPermission.
            stopRecording(false)
            this.activity?.apply {
                requestPermission(
                    listOf(Manifest.permission.RECORD_AUDIO)
                ) {
                    startRecording()
                }
            }
        }

        stopRecordView?.setOnSingleClickListener {
            stopRecording(true)
        }

        voiceLayoutView?.setOnSingleClickListener {
            // Does nothing until a recording exists. A second tap during playback stops it,
            // because mediaPlayer is non-null then.
            recordedFile?.first?.apply {
                if (mediaPlayer != null) {
                    stopPlayAudio()
                } else {
                    startPlayAudio(this.absolutePath)
                }
            }
        }

        submitView?.setOnSingleClickListener {
            stopRecording(false)
            // Builds a new Pair from the stored one, or posts null if nothing was recorded.
            getRecordLiveData().value = recordedFile?.let { it.first to it.second }
            dismiss()
        }

        // Each emitted recording replaces the previous one and shows submit again. The start
        // padding grows by 2dp per second, so a 10-second clip gets 16 + 20 = 36dp.
        recordFileFlow.observe(viewLifecycleOwner) {
            it?.let { recordFileTriple ->
                recordedFile = recordFileTriple

                submitView?.visibility = View.VISIBLE
                startRecordView?.text = "重新录制"
                val duration = recordFileTriple.second
                voiceDurationView?.text = "${duration}''"
                voiceDurationView?.setPaddingRelative(
                    dpToPx(16) + duration * dpToPx(2),
                    dpToPx(4),
                    0,
                    dpToPx(6)
                )
            }
        }

        recordingState.observe(viewLifecycleOwner) {
            // Cancelled on every state change, so at most one counter runs at a time.
            countdownJob?.cancel()

            if (it == true) {

                // Counts from 1 and rechecks recordingState before each tick. A stop from
                // elsewhere therefore ends the loop within one second.
                countdownJob = lifecycleScope.launch(Dispatchers.Main) {
                    var second = 0
                    while (recordingState.value == true) {
                        voiceDurationView?.text = "${++second}''"
                        voiceDurationView?.setPaddingRelative(
                            dpToPx(16) + second * dpToPx(2),
                            dpToPx(4),
                            0,
                            dpToPx(6)
                        )
                        delay(1000)

                        // Recording is stopped automatically after 60 seconds
                        if (second >= 60) {

                            // Reached after the 60th tick and its delay, and stops with the same
                            // argument the stop button uses.
                            stopRecording(true)
                            break
                        }
                    }

                }

            }

            // While recording, only the stop control is visible. Submit is hidden here and is
            // shown again only when recordFileFlow delivers a file.
            startRecordView?.visibility = if (!it) View.VISIBLE else View.GONE
            stopRecordView?.visibility = if (it) View.VISIBLE else View.GONE

            if (it) {
                submitView?.visibility = View.GONE
            }

            downloadLoadingView?.visibility = if (it) View.VISIBLE else View.GONE
            info2View?.visibility = if (it) View.VISIBLE else View.INVISIBLE

            voiceImageView?.visibility = if (it) View.INVISIBLE else View.VISIBLE

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)

        // Sizes the window to full width and the same height used as the sheet's peek height.
        dialog.window?.setLayout(getScreenWidth(), peekHeight)

        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Dialog_BottomRising)
            decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }


    private fun startPlayAudio(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        // prepareAsync returns at once, so playback begins in the prepared listener. Errors and
        // completion both go through stopPlayAudio, which nulls mediaPlayer and so ends the
        // animation loop below.
        mediaPlayer = MediaPlayer().apply {
            setDataSource(path)
            setOnErrorListener { _, _, _ ->
                stopPlayAudio()
                true
            }
            setOnCompletionListener {
                stopPlayAudio()
            }
            setOnPreparedListener {
                it.start()
            }
            prepareAsync()
        }

        playJob?.cancel()
        // Cycles the three frames every 600ms: steps 0, 1, 2, 3 show frames 1, 2, 3, 1. The icon
        // is left on frame 3 when playback ends.
        playJob = lifecycleScope.launch(Dispatchers.Main) {
            var step = 0
            while (mediaPlayer != null) {
                val imageId = when (step % 3) {
                    0 -> R.mipmap.sender_voice_1
                    1 -> R.mipmap.sender_voice_2
                    else -> R.mipmap.sender_voice_3
                }
                voiceImageView?.setImageResource(imageId)
                ++step
                delay(600)
            }

            voiceImageView?.setImageResource(R.mipmap.sender_voice_3)
        }

    }

    private fun stopPlayAudio() {
        mediaPlayer?.apply {
            // Wrapped separately so a failure in stop still lets release run.
            runCatching {
                stop()
            }

            runCatching {
                release()
            }

            playJob?.cancel()

            voiceImageView?.setImageResource(R.mipmap.sender_voice_3)
        }
        // Cleared even if no player existed, so the next voice tap always starts playback.
        mediaPlayer = null
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        // Shows only when a manager is given and its state is not yet saved. A show after
        // onSaveInstanceState would throw; a null manager does nothing.
        if (fragmentManager?.isStateSaved == false) {
            this.show(fragmentManager, PopAudioRecord::class.java.simpleName)
        }
    }

}
