/*
 * Draws a rounded background bar that widens slowly, with either a centered text label or a row of
 * animated vertical bars on top. All animation runs on one LineHandler, keyed by message code.
 * Code 1 bounces each bar toward its own maxHeight every 16 ms. Code 2 widens the background every
 * 500 ms until maxProgress is reached. Code 3 takes a volume sample and switches between the
 * sweeping wave of code 4 (quiet input) and a bounce sized to the volume. drawLines, progress,
 * recording and lineOffset are shared between drawing and the handler; pending messages are
 * cleared on detach and re-sent on attach.
 */
package melnovio.tenacity.tas.content.chat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import java.util.Random
import kotlin.math.max

class ChatVoiceRecordView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {

        /**
         * 将 dp 形式的值转换成 px 形式的值
         * @param value dp 形式的值
         * @return 像素值
         */
        private fun toPx(context: Context, value: Float): Int {
            // Rounds to the nearest pixel, e.g. 15 dp at density 3 gives 45 + 0.5 = 45.5, which
            // truncates to 45.
            return (context.run {
                value * resources.displayMetrics.density
            } + 0.5f).toInt()
        }

        /**
         * Height profile in px that code 4 slides across the bars, peaking in the middle of its
         * seven entries.
         */
        private val lineHeights = intArrayOf(15, 20, 25, 30, 25, 20, 15)

    }

    /**
     * Background width in px, kept equal to progress times the view width.
     */
    private var drawWidth = 0
    private var mContent: String? = null

    private var recording = false
    private var hasContent = false
    /**
     * Index of the bar where the code 4 profile starts; it counts down and wraps, so the profile
     * moves leftwards.
     */
    private var lineOffset = 0
    var drawLines: MutableList<DrawLine> = ArrayList()
    private val lineWidth = 10
    private val lineSpacing = 10
    private val animDuration = 400
    private val interpolator: Interpolator = BounceInterpolator()
    /**
     * With steps of 0.002, width growth takes about 95 steps from 0.61 to 0.8, or roughly 47 s at
     * 500 ms per step.
     */
    private val initialProgress = 0.61f
    private val maxProgress = 0.8f
    private var progress = initialProgress
    private var cornerRadius = 15
    private val textBounds = Rect()
    private val cancelColor = "#F85050"
    private val normalColor = "#8BD7D7"
    /**
     * One bar is built per entry (21 by default), and its initial height, scale and bounce
     * duration are derived from it.
     */
    var ratios = floatArrayOf(
        0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.5f,
        0.3f, 0.5f, 0.8f, 1f, 0.8f, 0.5f, 0.3f, 0.5f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f
    )

    /**
     * Stays true until the first volume update starts the width-growth chain, and is never set
     * back.
     */
    private var needsStart = true

    private val linePaint = Paint()
    private val backgroundPaint = Paint()
    private val textPaint = Paint()

    /**
     * Bounds are centered on the origin because onDraw translates the canvas to each bar's
     * position; phase is the 0..1 progress through the current half-bounce, and forward selects
     * shrinking or growing.
     */
    class DrawLine {

        var maxHeight = 0
        lateinit var bounds: RectF
        var phase = 0f
        var forward = true
        var height = 0
        var scale = 1.0f
        var duration = 0

    }

    /**
     * Handler() binds to the looper of the thread that constructs the view, so every message case
     * runs there.
     */
    var lineHandler: LineHandler? = LineHandler()

    init {
        linePaint.color = Color.parseColor("#3B7B7B")
        linePaint.style = Paint.Style.FILL
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeJoin = Paint.Join.ROUND
        //绘制背景
        backgroundPaint.color = Color.parseColor("#8BD7D7")
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.isAntiAlias = true
        // From here on cornerRadius holds pixels, not dp.
        cornerRadius = toPx(context, cornerRadius.toFloat())
        //绘制文字
        textPaint.color = Color.parseColor("#000000")
        textPaint.style = Paint.Style.FILL
        textPaint.strokeCap = Paint.Cap.ROUND
        textPaint.strokeJoin = Paint.Join.ROUND
        textPaint.textSize = toPx(context, 14f).toFloat()
        textPaint.isAntiAlias = true

        createLines()

    }

    /**
     * 创建默认的竖条绘制
     */
    fun createLines() {
        drawLines.clear()
        for (ratio in ratios) {
            // The initial max height is 20 px times the ratio (0.2 gives 4, 1 gives 20);
            // Random.nextInt needs a positive bound, and every default ratio gives at least 4.
            val lineHeight = (20 * ratio).toInt()
            val line = RectF(
                (-lineWidth / 2).toFloat(),
                (-lineHeight / 2).toFloat(),
                (lineWidth / 2).toFloat(),
                (lineHeight / 2).toFloat()
            )
            val drawLine = DrawLine()
            drawLine.maxHeight = lineHeight
            drawLine.bounds = line
            drawLine.height = (Random().nextInt(lineHeight))
            drawLine.scale = ratio
            // Duration is inverse to the ratio: 1 gives 400 ms and 0.2 gives about 2000 ms, so
            // short bars bounce more slowly.
            drawLine.duration = (animDuration * (1f / ratio)).toInt()
            drawLines.add(drawLine)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The background width follows the new size, and the code 1 bounce loop starts once the
        // view has a size.
        drawWidth = (progress * w).toInt()
        lineHandler!!.sendEmptyMessage(1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes any loops stopped by onDetachedFromWindow; removeMessages(2) first keeps a
        // single width-growth chain.
        if (width > 0) {
            lineHandler!!.sendEmptyMessage(1)
        }
        if (recording) {
            lineHandler!!.sendEmptyMessage(4)
        }
        if (!needsStart) {
            lineHandler!!.removeMessages(2)
            lineHandler!!.sendEmptyMessage(2)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops every pending message so the self-rescheduling loops stop while detached.
        lineHandler!!.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * 更新竖条高度
     *
     * @param volume 音量大小
     */
    fun updateVolume(volume: Int) {
        // The volume goes through the handler so that all bar state changes happen in
        // dispatchMessage.
        val message = Message.obtain()
        message.obj = volume
        message.what = 3
        lineHandler!!.sendMessage(message)

        // The first call starts background growth; later calls only send the volume.
        if (needsStart) {
            lineHandler!!.removeMessages(2)
            lineHandler!!.sendEmptyMessage(2)
            needsStart = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // The origin moves to the view center, so the background and bars are laid out
        // symmetrically.
        canvas.translate((width / 2).toFloat(), (height / 2).toFloat())
        //绘制背景
        canvas.drawRoundRect(
            (-drawWidth / 2).toFloat(),
            (-height / 2).toFloat(),
            (drawWidth / 2).toFloat(),
            (height / 2).toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            backgroundPaint
        )
        //绘制文字还是竖条
        if (hasContent) {
            // The text is shifted left by half its width, and the baseline sits half the text
            // height below center for rough vertical centering.
            val y = textBounds.height() / 2
            val x = textBounds.width() / 2
            canvas.drawText(mContent!!, -x.toFloat(), y.toFloat(), textPaint)
        } else {
            // Shifts left by half the bar span: 21 bars with a 20 px step give (21 - 1) / 2 * 20 =
            // 200, so the bars run from -200 to +200.
            canvas.translate(
                +-(drawLines.size - 1) * 1f / 2 * (lineWidth + lineSpacing),
                0f
            )
            for (drawLine in drawLines) {
                val line = drawLine.bounds
                canvas.drawRoundRect(line, 5f, 5f, linePaint)
                canvas.translate((lineWidth + lineSpacing).toFloat(), 0f)
            }
        }
        canvas.restore()
    }


    inner class LineHandler : Handler() {

        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    for (line in drawLines) {
                        // This is the phase gained per 16 ms tick; 400 ms gives 0.04, so 25 ticks
                        // per half-bounce.
                        val increment = 16f / line.duration
                        val current = line.phase + increment
                        val rawProgress = interpolator.getInterpolation(current)
                        // Forward shrinks from maxHeight toward 0 and backward grows from 0, both
                        // shaped by the bounce curve.
                        val progress = if (line.forward) {
                            ((1 - rawProgress) * line.maxHeight).toInt()
                        } else {
                            (rawProgress * line.maxHeight).toInt()
                        }
                        // At the end of each half the direction flips and phase restarts, so bars
                        // oscillate continuously.
                        if (current >= 1f) {
                            line.forward = !line.forward
                            line.phase = 0f
                        } else {
                            line.phase = current
                        }
                        // Heights are floored at 10 px so no bar disappears; with default max
                        // heights of 4 to 20, many bars stay at 10.
                        val height = max(progress, 10)
                        line.bounds.top = -height * 1f / 2
                        line.bounds.bottom = height * 1f / 2
                        line.height = height
                    }
                    invalidate()
                    // Clearing before rescheduling keeps a single 16 ms loop even when code 1 is
                    // sent from several places.
                    removeMessages(1)
                    sendEmptyMessageDelayed(1, 16)
                }
                2 -> {
                    // Once progress reaches maxProgress, no further code 2 is posted and the chain
                    // ends.
                    if (progress < maxProgress) {
                        progress += 0.002f
                        drawWidth = (width * progress).toInt()
                        invalidate()
                        lineHandler!!.sendEmptyMessageDelayed(2, 500)
                    }
                }
                3 -> {
                    val volume = msg.obj as Int
                    // Quiet input starts the wave only on the change into recording, so repeated
                    // quiet samples do not restart the sweep.
                    if (volume < 30) {
                        if (!recording) {
                            recording = true
                            lineOffset = drawLines.size - 1
                            sendEmptyMessage(4)
                        }
                    } else {
                        // Louder input stops the wave and makes every bar grow from 0 to scale
                        // times volume, e.g. volume 50 at scale 0.8 gives 40 px, then restarts
                        // code 1.
                        recording = false
                        removeMessages(4)
                        for (line in drawLines) {
                            line.phase = 0f
                            line.forward = false
                            line.maxHeight = (line.scale * volume).toInt()
                        }
                        sendEmptyMessage(1)
                    }
                }
                4 -> {
                    if (!recording) {
                        return
                    }
                    // The bounce loop is halted so it does not overwrite the wave heights.
                    removeMessages(1)
                    for (i in drawLines.indices) {
                        val line = drawLines[i]
                        // Bar i takes profile entry i - lineOffset; with lineOffset 20 only bar 20
                        // gets 15 and every other bar gets 10.
                        val newIndex = i - lineOffset
                        if (newIndex >= 0 && newIndex < lineHeights.size) {
                            line.height = lineHeights[newIndex]
                        } else {
                            line.height = 10
                        }
                        line.bounds.top = (-line.height / 2).toFloat()
                        line.bounds.bottom = (line.height / 2).toFloat()
                    }
                    // With 21 bars the offset runs from 20 down to -6, then resets at -7: 27
                    // steps, about 2.7 s per sweep.
                    lineOffset--
                    if (lineOffset == -lineHeights.size) {
                        lineOffset = drawLines.size - 1
                    }

                    invalidate()
                    removeMessages(4)
                    sendEmptyMessageDelayed(4, 100)
                }
            }
        }
    }

    /**
     * Only the paint color changes; it shows on the next redraw, which the running loops trigger.
     */
    fun setCancel(isCancel: Boolean) {
        if (isCancel) {
            backgroundPaint.color = Color.parseColor(cancelColor)
        } else {
            backgroundPaint.color = Color.parseColor(normalColor)
        }
    }

    /**
     * An empty string switches back to bars; the text bounds are measured once here for centering
     * in onDraw.
     */
    fun setContent(content: String) {
        this.hasContent = !TextUtils.isEmpty(content)
        this.mContent = content
        textPaint.getTextBounds(content, 0, content.length, textBounds)
    }
}
