/*
 * A press-and-hold voice recording overlay, driven by voiceOnTouchListener on another view. A
 * press shows the overlay, starts the clock and a 500 ms tick on a main-looper handler, vibrates,
 * and asks for microphone permission before starting to record. Moves switch the tip and cancel
 * icon, and release or cancel stops recording and resetState hides the overlay. Each tick reads
 * recordStartTime to refresh the volume bar or, in the last ten seconds, a countdown.
 */
package az.tas.maple.content.chat

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaoxinrui.pingtai.R
import core.maxAmplitude
import core.requestPermission
import core.startRecord
import core.stopRecord

class ChatVoiceRecordLayout : ConstraintLayout {
    /**
     * Every remove and send on timerHandler uses this code, so there is one tick chain.
     */
    val tickMessageWhat = 0xFE
    val maxRecordDurationMs = 60 * 1000

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.chat_voice_record_layout, this, true)

        // Setting a listener makes the layout clickable, so taps on the overlay are consumed even
        // though the click does nothing.
        setOnClickListener(::onLayoutClick)
        cancelView.setOnClickListener(::onCancelClick)
    }

    private fun onLayoutClick(view: View) = Unit

    val timerHandler = Handler(Looper.getMainLooper(), ::onTimerTick)
    private fun onTimerTick(msg: Message): Boolean {
        if (msg.what == tickMessageWhat) {
            // Clears any queued tick so two tick chains never run at once.
            msg.target.removeMessages(tickMessageWhat)

            // The volume level is amplitude divided by 35, capped at 200: 3500 gives 100, and
            // 10000 gives 285, then 200.
            val soundValue = minOf(200, maxAmplitude() / 35)
            val duration = System.currentTimeMillis() - recordStartTime
            // Whole seconds left by integer division: 52300 ms elapsed gives 7, and past 60 s it
            // goes negative while the text clamps to 0.
            val left = (maxRecordDurationMs - duration) / 1000
            if (left < 10) {
                voiceRecordView.setContent("${maxOf(0L, left)}s后将结束录音")
            } else {
                voiceRecordView.updateVolume(soundValue)
            }
            // Ticks reschedule every 500 ms until elapsed time passes 60 s, then stop.
            if (duration <= maxRecordDurationMs) {
                msg.target.sendEmptyMessageDelayed(tickMessageWhat, 500)
            }
        }
        return true
    }

    var setupId: Int? = null
    fun setup(id: Int) {
        setupId = id
    }

    private val voiceRecordView: ChatVoiceRecordView by lazy {
        findViewById(R.id.voiceRecordView)
    }
    private val tipText: TextView by lazy {
        findViewById(R.id.tipText)
    }
    private val cancelView: View by lazy {
        findViewById(R.id.cancelView)
    }
    private var recordStartTime = 0L

    /**
     * Restarts the clock and the tick chain together, so the countdown is measured from this
     * press.
     */
    fun startRecording() {
        timerHandler.removeMessages(tickMessageWhat)
        recordStartTime = System.currentTimeMillis()
        timerHandler.sendEmptyMessageDelayed(tickMessageWhat, 500)
    }

    private fun onVoiceTouch(context: Context, view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                visibility = View.VISIBLE
                startRecording()
                voiceRecordView.setContent("")
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(300)
                // Recording starts only in the grant callback, while the overlay and timer already
                // run.
                requestPermission(
                    context, listOf(
                        Manifest.permission.RECORD_AUDIO
                    ), "构建语音条功能需要您授权【麦克风】权限才能正常使用。"
                ) {
                    startRecord()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // y is relative to the touched view, so above -150 means less than 150 px over its
                // top edge; sliding higher shows the cancel state.
                if (event.y.toInt() > -150) {
                    tipText.text = "松开发送 上滑取消"
                    cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_grey)
                } else {
                    tipText.text = "取消"
                    cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_white)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                stopRecord(false)
                resetState()
            }

            MotionEvent.ACTION_UP -> {
                // Same 150 px threshold: releasing below it calls stopRecord(true) and
                // performClick, and releasing above it calls stopRecord(false).
                if (event.y.toInt() > -150) {
                    stopRecord(true)
                    view.performClick()
                } else {
                    stopRecord(false)
                }
                resetState()
            }

            else -> {}
        }
        return true
    }

    private fun onCancelClick(view: View) {
        resetState()
    }

    /**
     * Restores the default tip, icon and content, stops ticks and hides the overlay; up, cancel
     * and the cancel view all use it.
     */
    fun resetState() {
        tipText.text = "松开发送 上滑取消"
        voiceRecordView.setContent("")
        cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_grey)
        timerHandler.removeMessages(tickMessageWhat)
        visibility = View.GONE
    }

    /**
     * Always returns true, so the touched view keeps receiving the move and up events after the
     * down.
     */
    val voiceOnTouchListener = View.OnTouchListener { view, event -> onVoiceTouch(context, view, event) }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Otherwise pending ticks would keep updating a detached view from the main looper.
        timerHandler.removeMessages(tickMessageWhat)
    }
}
