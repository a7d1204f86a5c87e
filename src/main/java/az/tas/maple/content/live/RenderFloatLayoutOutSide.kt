/*
 * Shows a draggable floating window for a live call. It mirrors LiveController's stream state into
 * a call timer and an audio or video area. Attaching hides the window, posts a delayed message
 * that shows it and moves the shared remote render view into it, and registers three LiveData
 * observers. Detaching undoes each of these steps. Touches pass through onInterceptTouchEvent,
 * which claims gestures that start inside windowRect. Moves and taps then go to a GestureDetector,
 * and a finger lift snaps the window to an edge with an animation. windowRect is the window's
 * bounds in this view's coordinates and is kept in step with the container's translation.
 */
package az.tas.maple.content.live

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import az.tas.maple.model.StreamStatus
import com.xiaoxinrui.pingtai.R
import core.dp
import core.formatDuration
import core.lifecycleOwner
import core.logDebug
import core.screenHeight
import core.screenWidth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 悬浮窗
 */
@SuppressLint("InflateParams")
class RenderFloatLayoutOutSide  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)  : FrameLayout(context, attrs, defStyleAttr) {


    private var animator: ValueAnimator? = null
    /**
     * Both sizes follow the screen: on a 1080x2400 screen the width is 324 and the height below is
     * 324 * 0.8 * 2400 / 1080 = 576.
     */
    private val windowWidth by lazy { screenWidth() * 0.3f }
    // 窗口高同时应该考虑容器屏幕的宽
    private val windowHeight by lazy { windowWidth * 0.8f * screenHeight() / screenWidth() }
    private var streamStatus: StreamStatus? = null

    /**
     * Inflating with attachToRoot false and then calling addView sizes the window to windowWidth
     * by windowHeight.
     */
    private val container: ConstraintLayout by lazy {

        val view = LayoutInflater.from(context).inflate(R.layout.render_float_layout_out_side, this, false)
        addView(view, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
        view as ConstraintLayout
    }
    private val audioImage by lazy {
        container.findViewById<View>(R.id.audioImage) as ImageView
    }
    private val linkedTime by lazy {
        container.findViewById<View>(R.id.linkedTime) as TextView
    }
    private val textureViewParent by lazy {
        container.findViewById<View>(R.id.textureViewParent) as FrameLayout
    }
    /**
     * 入口将要拦截事件
     * true：表示拦截
     * false：不拦截且续分发
     */
    private var interceptDecision: Boolean? = null
    private var isDocked = false
    /**
     * Starts at the origin, and onSizeChanged treats that untouched rectangle as the cue to place
     * the window for the first time.
     */
    private val windowRect = RectF(0f, 0f, windowWidth, windowHeight)
    private val edgeMargin = 50.dp
    private val snapThreshold = 30.dp
    private var memberId: Int? = null
    /**
     * handler 发送消息的标识
     */
    private val showMessageWhat = 666
    /**
     * Bound to the main looper, so the message can safely touch views; it is handled only after
     * the delay posted in onAttachedToWindow.
     */
    private val viewHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == showMessageWhat) {
                visibility = View.VISIBLE
                val remoteView = LiveController.renderRemote
                (remoteView.parent as? ViewGroup)?.removeView(remoteView)
                textureViewParent.addView(remoteView)
            }
            true
        }
    }
    private var timerJob: Job? = null
    // Added on attach and removed on detach, so a reattached view observes only once.
    private var streamStatusObserver: Observer<StreamStatus?>? = null
    private var endedStatusObserver: Observer<StreamStatus?>? = null
    private var acceptedStatusObserver: Observer<StreamStatus?>? = null
    private val gestureDetector = GestureDetector(
        context, object : GestureDetector.SimpleOnGestureListener() {
            // onDown 需返回 true 以接洽续接受或者发送
            override fun onDown(e: MotionEvent): Boolean {
                // Returning false for touches outside the window makes the detector ignore the
                // rest of that gesture.
                return isTouchInWindow(e)
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // The scroll distances are previous minus current position, so moveWindow
                // subtracts them to follow the finger.
                moveWindow(distanceX, distanceY)
                return true
            }

            // 单击窗口，恢复全屏
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                restoreFullWindow()
                return true
            }
        })

    /**
     * Reading container runs its lazy inflate, which already adds it; removing and re-adding
     * leaves it attached exactly once, with the window size.
     */
    init {
        (container.parent as? ViewGroup)?.removeView(container)
        addView(container, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
    }

    /**
     * 窗口从屏幕加入
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        // 先将之前的延迟展现消息移除
        // 再次发送延迟展现消息，此消息会在 666ms 后执行
        viewHandler.removeMessages(showMessageWhat)
        viewHandler.sendEmptyMessageDelayed(showMessageWhat, 666L)
        // 延迟展现消息到达前，悬浮窗先隐藏
        visibility = View.INVISIBLE

        // Stores the latest status; a callStatus of 0 or null stops the timer and clears the time
        // text.
        LiveController.streamStatusLiveData.observe(lifecycleOwner(), Observer<StreamStatus?> {
            this.streamStatus = it
            this.memberId = it?.memberId
            if (it?.callStatus == 0 || it?.callStatus == null) {
                logDebug { "RenderFloatLayoutOutSide 结束" }
                timerJob?.cancel()
                linkedTime.text = ""
            }
        }.also { streamStatusObserver = it })

        LiveController.endedStatus.observe(lifecycleOwner(), Observer<StreamStatus?> { status ->
            val leftTime = if (status?.balanceStatus == 0) null else status?.timeLeft
            linkedTime.text =
                (leftTime?.let { "剩余${leftTime / 1000}秒" } ?: status?.callTime.formatDuration())
            timerJob?.cancel()
            // Any earlier timer is cancelled first, so only one coroutine writes to linkedTime.
            timerJob = lifecycleOwner().lifecycleScope.launch(Dispatchers.Main) {
                if (leftTime != null) {
                    // 剩余时长倒计时
                    var time: Long = leftTime
                    // 360 ticks of 490 ms run for about 176 seconds and then stop; for example,
                    // 60000 ms left shows 剩余60秒, then 剩余59秒 after one tick, because of integer
                    // division.
                    repeat(360) {
                        delay(490)
                        time -= 490
                        linkedTime.text = "剩余${time / 1000}秒"
                    }
                } else {
                    // 通话时长正计时
                    var time = status?.callTime ?: 0L
                    repeat(360) {
                        delay(490)
                        time += 490
                        linkedTime.text = time.formatDuration()
                    }
                }
            }
        }.also { endedStatusObserver = it })
        LiveController.acceptedStatus.observe(lifecycleOwner(), Observer<StreamStatus?> {
            // callType 2 shows the video area and 1 shows the audio image; any other value hides
            // both.
            textureViewParent.visibility = if (it?.callType == 2) View.VISIBLE else View.GONE
            audioImage.visibility = if (it?.callType == 1) View.VISIBLE else View.GONE
        }.also { acceptedStatusObserver = it })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the observers stored in onAttachedToWindow keeps a later reattach from adding
        // duplicate callbacks.
        streamStatusObserver?.let { LiveController.streamStatusLiveData.removeObserver(it) }
        endedStatusObserver?.let { LiveController.endedStatus.removeObserver(it) }
        acceptedStatusObserver?.let { LiveController.acceptedStatus.removeObserver(it) }
        viewHandler.removeMessages(showMessageWhat)
        // Detaches the remote render view, so the next show message can attach it again.
        textureViewParent.removeAllViews()
        timerJob?.cancel()
    }

    /**
     * 窗口事件分发
     * 1.点击窗口，那么此事件将不会在分发，拦截
     * 2.点击窗口后，再对屏幕其它位置滑动，也会拦截
     * 3.点击窗口后，如果事件到抬起的取消之前，滑动到了窗口外层，那么事件被拦截了，不会再对窗口外层事件做响应，但是对窗口点击滑动会做响应
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.actionMasked) {
                // A down event decides for the whole gesture: inside the window means intercept,
                // outside means let children handle it.
                MotionEvent.ACTION_DOWN -> interceptDecision = isTouchInWindow(event)
                // A move only decides when no down was seen, for example after a reset.
                MotionEvent.ACTION_MOVE -> if (interceptDecision == null) interceptDecision = isTouchInWindow(event)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> interceptDecision = null
            }
        }
        // null means no decision yet, so the default intercept behaviour applies.
        return interceptDecision ?: super.onInterceptTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // This holds only while the window has never moved; for example, with width 1080 and
        // windowWidth 324, left becomes 0 - (324 - 1080) = 756, which puts the window on the right
        // edge, vertically centred.
        if (windowRect.left == 0f && windowRect.right == windowWidth && windowRect.top == 0f && windowRect.bottom == windowHeight) {
            moveWindow((windowWidth - width), (windowHeight - height) / 2)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The snap starts before the detector sees the up event, and a tap still reaches
        // onSingleTapConfirmed afterwards.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // 抬起时吸附到边缘
            snapToEdge()
        }
        // 由 GestureDetector 统一处理事件
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * 判断点在窗口之内
     */
    fun isTouchInWindow(event: MotionEvent): Boolean {
        // A hidden container takes no touches, so both interception and dragging are skipped.
        if (container.visibility != View.VISIBLE) {
            return false
        }
        return event.x >= windowRect.left && event.x <= windowRect.right && event.y >= windowRect.top && event.y <= windowRect.bottom
    }

    /**
     * 移动窗口
     */
    fun moveWindow(deltaX: Float, deltaY: Float) {
        // The rectangle and the translation move together, so later hit tests match what is drawn.
        windowRect.apply {
            left -= deltaX
            right -= deltaX
            top -= deltaY
            bottom -= deltaY
        }
        container.translationX = windowRect.left
        container.translationY = windowRect.top
    }

    /**
     * 悬浮窗口还原成全屏
     */
    private fun restoreFullWindow() {
        logDebug { "Stream window mode recover to full window" }
        LiveActivity.resumeFullScreen()
    }

    /**
     * 悬浮窗吸附
     * 1.吸附只考虑左右边界，上下边界不考虑吸附
     * 2.上下边界考虑反弹，当移动的窗口已经超过上下边距时，那么需要就地回弹，即同边距处
     */
    private fun snapToEdge() {
        // 取消正在进行的动画
        cancelAnimation()
        // 计算水平方向的目标位置
        val startLeft = windowRect.left
        // When undocked, a left edge within snapThreshold of the right limit snaps right and
        // anything else docks left; when docked, staying within the threshold keeps it at 0, and
        // dragging further sends it to the right edge.
        var left = when {
            isDocked && startLeft < snapThreshold -> 0f
            isDocked && startLeft >= snapThreshold -> {
                isDocked = false
                width - windowWidth
            }
            !isDocked && startLeft > width - windowWidth - snapThreshold -> width - windowWidth
            else -> {
                isDocked = true
                0f
            }
        }
        // 上下边界考虑边距
        var startTop = windowRect.top
        // Only a window past the top or bottom margin is moved back to that margin; otherwise the
        // vertical position is kept.
        val top = if (startTop < edgeMargin) {
            0f + edgeMargin
        } else if (windowRect.bottom > height - edgeMargin) {
            height - windowHeight - edgeMargin
        } else {
            windowRect.top
        }
        // The value runs from 1 to 0, so each frame moves from the start position to the target.
        ValueAnimator.ofFloat(1f, 0f).apply {
            // 插值器
            interpolator = DecelerateInterpolator(2f)
            duration = 300
            addUpdateListener {
                updateWindowPosition(left, startLeft, top, startTop, it)
            }
            start()
        }.also {
            animator = it
        }
    }

    private fun cancelAnimation() {
        animator?.cancel()
    }

    private fun updateWindowPosition(leftFinal: Float, leftStart: Float, topFinal: Float, topStart: Float, valueAnimator: ValueAnimator) {
        // Any value that is not a Float is skipped and leaves the window where it is.
        val value = valueAnimator.animatedValue as? Float ?: return
        container.let {
            // For example, start 700, target 756 and value 0.5 give 728; windowRect is rebuilt
            // from the translation so hit tests follow the animation.
            it.translationX = leftFinal + value * (leftStart - leftFinal)
            windowRect.left = it.translationX
            windowRect.right = windowRect.left + windowWidth
            it.translationY = topFinal + value * (topStart - topFinal)
            windowRect.top = it.translationY
            windowRect.bottom = windowRect.top + windowHeight
        }
    }
}
