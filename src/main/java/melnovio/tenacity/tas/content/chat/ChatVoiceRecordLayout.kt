/*
 * Shows a voice recording overlay driven by voiceOnTouchListener, which is attached to a record
 * button. Pressing the button shows the overlay, starts a half-second tick loop on the main
 * thread, vibrates, and starts recording once microphone permission is granted. Dragging above the
 * threshold switches the overlay to its cancel state. Releasing sends or discards the recording,
 * and cancelRecording then resets and hides the overlay. startRecordTimer sets recordStartTime,
 * and each tick measures elapsed time from it.
 */
package melnovio.tenacity.tas.content.chat

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaoxinrui.pingtai.R
import core.maxAmplitude
import core.requirePermissions
import core.startRecording
import core.stopRecording

/**
 * 录音布局
 */
class ChatVoiceRecordLayout(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * The 60,000 ms limit sets both the countdown text and the point where ticks stop being
     * rescheduled.
     */
    private val maxRecordDurationMs = 60 * 1000 // 最大录音时长
    /**
     * This message code marks tick messages, so removeMessages clears only ticks.
     */
    private val recordTickWhat = 254
    /**
     * These views are looked up on first use, after init has inflated the layout.
     */
    private val cancelView by lazy { findViewById<View>(R.id.cancelView) }
    private val tipText by lazy { findViewById<TextView>(R.id.tipText) }
    private val voiceRecordView by lazy { findViewById<ChatVoiceRecordView>(R.id.voiceRecordView) }
    /**
     * The handler runs on the main looper, so view updates happen on the UI thread. Each tick
     * first removes pending ticks, which keeps at most one queued.
     */
    private val recordHandler = Handler(Looper.getMainLooper()) {
        if (it.what == recordTickWhat) {
            it.target.removeMessages(recordTickWhat)
            val amplitude = maxAmplitude
            val maxHeight = 200
            // The amplitude is scaled down and capped: 3500 gives 100, and 10000 gives 285, capped
            // to 200.
            val voiceHeight = minOf(maxHeight, amplitude / 35)
            val nowTimeMs = System.currentTimeMillis()
            val durationMs = nowTimeMs - recordStartTime
            // This is whole seconds left: 52,300 ms elapsed gives 7, so the last ten seconds show
            // a countdown instead of volume.
            val remainingTimeSec = (maxRecordDurationMs - durationMs) / 1000
            if (remainingTimeSec < 10) {
                // Once the limit has passed the remainder goes negative, and it is shown as 0.
                val cancelDesc = "${maxOf(0L, remainingTimeSec)}s后将结束录音"
                voiceRecordView.setContent(cancelDesc)
            } else {
                voiceRecordView.updateVolume(voiceHeight)
            }
            // Rescheduling stops once elapsed time exceeds the limit, so the final tick may land
            // up to 500 ms late.
            if (durationMs <= maxRecordDurationMs) {
                it.target.sendEmptyMessageDelayed(recordTickWhat, 500)
            }
        }
        true
    }
    private var recordStartTime = 0L

    init {
        // With attachToRoot true, the inflated views become children of this layout, so the lazy
        // lookups find them.
        LayoutInflater.from(context).inflate(R.layout.chat_voice_record_layout, this, true)
        setOnClickListener {

        }
        // The cancel view only resets the overlay and stops ticks; it does not call stopRecording.
        cancelView.setOnClickListener {
            cancelRecording()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This drops the pending tick so the main-looper handler does not update a detached view.
        recordHandler.removeMessages(recordTickWhat)
    }

    /**
     * 开始录音计时
     */
    fun startRecordTimer() {
        // Clearing old ticks first means a repeat call restarts the clock instead of running two
        // loops.
        recordHandler.removeMessages(recordTickWhat)
        recordStartTime = System.currentTimeMillis()
        recordHandler.sendEmptyMessageDelayed(recordTickWhat, 500)
    }

    /**
     * 取消录音
     */
    fun cancelRecording() {
        // This restores the default prompt and grey icon, so the next press starts in the send
        // state.
        tipText.text = "松开发送 上滑取消"
        voiceRecordView.setContent("")
        cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_grey)
        recordHandler.removeMessages(recordTickWhat)
        visibility = GONE
    }

    /**
     * 触摸录音
     */
    private fun onVoiceTouch(context: Context, view: View, event: MotionEvent): Boolean {
        // event.y is relative to the touched view, so negative values lie above its top.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                visibility = View.VISIBLE
                startRecordTimer()
                voiceRecordView.setContent("")
                //启动震动,通知用户
                val myVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                myVibrator.vibrate(300)
                // Recording starts only inside the permission callback, while the overlay and
                // timer are already running.
                context.requirePermissions(
                    listOf(Manifest.permission.RECORD_AUDIO),
                    "构建语音条功能需要您授权【麦克风】权限才能正常使用。"
                ) {
                    startRecording()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The threshold is 150 px above the view: y = -100 keeps send, and y = -200 shows
                // cancel.
                if (event.y.toInt() > -150) {//不取消
                    tipText.text = "松开发送 上滑取消"
                    cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_grey)
                } else {
                    tipText.text = "取消"
                    cancelView.setBackgroundResource(R.mipmap.chat_voice_cancel_white)
                }
            }
            // A gesture cancelled by the system discards the recording.
            MotionEvent.ACTION_CANCEL -> {
                stopRecording(false)
                cancelRecording()
            }
            MotionEvent.ACTION_UP -> {
                // Release uses the same threshold: y = -200 stops with false, which discards the
                // recording.
                if (event.y.toInt() > -150) {//不取消
                    stopRecording(true)
                    view.performClick()
                } else {
                    stopRecording(false)
                }
                cancelRecording()
            }
        }
        return true
    }

    /**
     * Every event is consumed, so the button keeps receiving the move and up events after down.
     */
    val voiceOnTouchListener = OnTouchListener { view, event ->
        onVoiceTouch(context, view, event)
        true
    }

    private var setupCode: Int? = null

    fun setup(code: Int) {
        setupCode = code
    }
}
