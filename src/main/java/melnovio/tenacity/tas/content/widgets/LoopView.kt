package melnovio.tenacity.tas.content.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import melnovio.tenacity.wheel.FlingScrollTask
import melnovio.tenacity.wheel.ItemSelectedListener
import melnovio.tenacity.wheel.SmoothScrollTask
import java.util.Timer
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Wheel picker over a list of strings. totalScrollY is the scroll offset in pixels from the item
 * at positon; one row is L * H pixels high. FlingScrollTask and SmoothScrollTask move it and post
 * 1000 (redraw), 2000 (fling ended, settle on a row) and 3000 (settled) to theTandler.
 */
class LoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var arrayList: List<String>? = null
        private set
    var totalScrollY = 0
    var positon = 0
        private set
    val isLoopEnabled = true
    val L = 2.0f
    var H = 0f
        private set
    val theTandler: Handler? = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1000 -> invalidate()
            2000 -> smoothScroll()
            3000 -> listener?.onItemSelected(getCurrentItem())
        }
        true
    }

    private val itemsVisible = 7
    private var textColor = Color.parseColor("#313131")
    private var outerTextColor = Color.parseColor("#AFAFAF")
    private var centerLineColor = Color.parseColor("#C5C5C5")
    private var outerLineColor = Color.parseColor("#C5C5C5")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    private var listener: ItemSelectedListener? = null
    private var timer: Timer? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            cancelTimer()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            totalScrollY += distanceY.toInt()
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            startTimer { FlingScrollTask(this@LoopView, velocityY, it) }
            return true
        }
    })

    init {
        paint.fontMetrics.let { H = it.descent - it.ascent }
    }

    private val rowHeight get() = L * H

    private fun wrap(index: Int, size: Int) = ((index % size) + size) % size

    fun setItems(items: List<String>) {
        arrayList = items
        if (positon >= items.size) positon = 0
        totalScrollY = 0
        invalidate()
    }

    fun setDataList(items: List<String>) = setItems(items)

    fun refresh() {
        invalidate()
    }

    fun setListener(listener: ItemSelectedListener) {
        this.listener = listener
    }

    fun setColors(textColor: Int, centerLineColor: Int, outerLineColor: Int) {
        this.textColor = textColor
        this.centerLineColor = centerLineColor
        this.outerLineColor = outerLineColor
        invalidate()
    }

    fun setCurrentItem(index: Int) {
        val size = arrayList?.size ?: 0
        positon = if (size == 0) 0 else index.coerceIn(0, size - 1)
        totalScrollY = 0
        invalidate()
    }

    fun getCurrentItem(): Int {
        val size = arrayList?.size ?: return 0
        if (size == 0) return 0
        val index = positon + (totalScrollY / rowHeight).roundToInt()
        return if (isLoopEnabled) wrap(index, size) else index.coerceIn(0, size - 1)
    }

    fun getCurrentItemValue(): String = arrayList?.getOrNull(getCurrentItem()).orEmpty()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // A fling settles by itself when it ends; a plain drag settles on release.
        if (event.action == MotionEvent.ACTION_UP && timer == null) smoothScroll()
        return true
    }

    private fun smoothScroll() {
        val unit = rowHeight
        if (unit <= 0f) return
        val offset = totalScrollY - floor(totalScrollY / unit) * unit
        startTimer { SmoothScrollTask(this, offset.toInt(), it) }
    }

    private fun startTimer(create: (Timer) -> java.util.TimerTask) {
        cancelTimer()
        val t = Timer()
        timer = t
        t.schedule(create(t), 0, 10)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        cancelTimer()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val items = arrayList ?: return
        if (items.isEmpty()) return
        val unit = rowHeight
        val centerY = height / 2f
        val shift = floor(totalScrollY / unit)
        val offset = totalScrollY - shift * unit
        val base = positon + shift.toInt()
        val half = itemsVisible / 2
        for (k in -half..half + 1) {
            var index = base + k
            if (isLoopEnabled) index = wrap(index, items.size)
            else if (index !in items.indices) continue
            val rowCenter = centerY + k * unit - offset
            val centered = kotlin.math.abs(rowCenter - centerY) < unit / 2
            paint.color = if (centered) textColor else outerTextColor
            canvas.drawText(items[index], width / 2f, rowCenter - (paint.descent() + paint.ascent()) / 2, paint)
        }
        paint.color = centerLineColor
        canvas.drawLine(0f, centerY - unit / 2, width.toFloat(), centerY - unit / 2, paint)
        paint.color = outerLineColor
        canvas.drawLine(0f, centerY + unit / 2, width.toFloat(), centerY + unit / 2, paint)
    }
}
