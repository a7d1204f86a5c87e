/*
 * A draggable floating window that shows a call's stream outside the main screen. It starts at the
 * right edge, vertically centred, and snaps to the left or right edge when released. Touches go
 * first through onInterceptTouchEvent, which decides once per gesture whether the touch began
 * inside windowRect, and then to onTouchEvent, which feeds the GestureDetector and snaps on
 * ACTION_UP. windowRect mirrors the container's translation, and dragging, the snap animation and
 * hit testing all read and write it. On attach the view hides itself, posts a delayed reveal that
 * moves the remote render view into it, and observes three StreamController live values;
 * onDetachedFromWindow undoes all of this.
 */
package melnovio.tenacity.tas.content.stream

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

import melnovio.tenacity.tas.model.StreamStatus

import com.xiaoxinrui.pingtai.R

import core.dpToPx
import core.formatDuration
import core.getScreenHeight
import core.getScreenWidth
import core.getViewLifecycleOwner
import core.logDebug

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Render outside mode.
 */
@SuppressLint("InflateParams")
class RenderFloatLayoutOutSide @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Window width is 30% of the screen width, e.g. 1080 px gives 324 px.
     */
    private val windowWidth by lazy { getScreenWidth() * 0.3f }

    /**
     * Keeps the window's aspect at 80% of the screen's, e.g. 324 * 0.8 * 2400 / 1080 = 576 px on a
     * 1080x2400 screen.
     */
    private val windowHeight by lazy {
        windowWidth * 0.8f * getScreenHeight() / getScreenWidth().toFloat()
    }


    /**
     * Inflating against this layout supplies layout params; the apply block then adds the
     * container at the window size.
     */
    private val container: ConstraintLayout by lazy {
        LayoutInflater.from(context)
                .inflate(R.layout.render_float_layout_out_side, this, false).apply {
                    addView(this, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
                } as ConstraintLayout
    }

    private val audioImage by lazy {
        container.findViewById<ImageView>(R.id.audioImage)
    }

    private val linkedTime by lazy {
        container.findViewById<TextView>(R.id.linkedTime)
    }

    private val textureViewParent: FrameLayout by lazy {
        container.findViewById<FrameLayout>(R.id.textureViewParent)
    }

    /**
     * Current bounds of the floating [container].
     */
    private val windowRect = RectF(
            0F, 0F,
            windowWidth, windowHeight
    )

    private var memberId: Int? = null

    private var streamStatus: StreamStatus? = null

    /**
     * Smallest gap snapToEdge keeps between the window and the top or bottom edge.
     */
    private val edgeMargin: Int = dpToPx(50)

    /**
     * How far the window must move from its current side before snapToEdge sends it to the other
     * side.
     */
    private val snapThreshold: Int = dpToPx(30)

    /**
     * Message used to show the view after a delay.
     */
    private val showMessageWhat = 666

    /**
     * Whether the current touch sequence is intercepted, `null` until decided.
     */
    private var interceptState: Boolean? = null

    private val gestureDetector: GestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {

                /**
                 * We only process gestures that in window
                 */
                override fun onDown(e: MotionEvent): Boolean {
                    // Returning false for a touch outside the window makes onTouchEvent reject
                    // ACTION_DOWN, so this view gets no further events of that gesture.
                    return isTouchInsideWindow(e)
                }

                /**
                 * Move the [container] along with the scroll.
                 */
                override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    /* Change coordinates directly until ACTION_UP event triggering. */
                    moveWindowBy(distanceX, distanceY)
                    // GestureDetector reports distances as previous minus current position, which
                    // is why moveWindowBy subtracts them.
                    return true
                }

                /**
                 * A single tap event makes the call to switch to full window mode.
                 */
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // Fires only once the detector has ruled out a double tap.
                    restoreFullWindow()
                    return true
                }

            })

    /**
     * Whether the [container] is currently snapped to the left edge.
     */
    private var snappedLeft = false

    /**
     * Holds the running snap animation so that a new snap can cancel it first.
     */
    private var animator: ValueAnimator? = null

    /**
     * Runs on the main looper because it changes visibility and the view tree.
     */
    private val viewHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                showMessageWhat -> {
                    visibility = View.VISIBLE
                    StreamController.getRenderRemote().apply {
                        (parent as? ViewGroup)?.removeView(this)
                        // A View can have only one parent, so the render view is removed from its
                        // current parent before it is added here.
                        textureViewParent.addView(this)
                    }
                }
            }
            // Reports every message as handled.
            true
        }
    }

    /**
     * Ticking timer coroutine; cancelled before each new heartbeat and on detach.
     */
    private var collectJob: Job? = null
    // Added on attach and removed on detach, so a detached view neither observes nor starts timers.
    private var streamStatusObserver: Observer<StreamStatus?>? = null
    private var callHeartObserver: Observer<StreamStatus?>? = null
    private var acceptedStatusObserver: Observer<StreamStatus?>? = null

    /**
     * The first access to container runs its lazy block, which already adds it; removing and
     * re-adding leaves it as a single child at the window size.
     */
    init {
        // Detach from any previous parent and add it to this layout
        (container.parent as? ViewGroup)?.removeView(container)
        addView(container, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }

        // Clears any pending reveal so that repeated attaches queue only one, 666 ms from now.
        viewHandler.removeMessages(showMessageWhat)
        viewHandler.sendEmptyMessageDelayed(showMessageWhat, 666)
        // Hidden until the delayed show message arrives.
        visibility = View.INVISIBLE

        val controller = StreamController
        val lifecycleOwner = getViewLifecycleOwner(this)
        // Stores the latest status; a callStatus of 0 or null only logs the end of the call.
        controller.getStreamStatusLive().observe(lifecycleOwner, Observer<StreamStatus?> {
            streamStatus = it
            memberId = it?.memberId
            if (it?.callStatus == 0 || it?.callStatus == null) {
                logDebug { "RenderFloatLayoutOutSide 结束" }
            }
        }.also { streamStatusObserver = it })
        // Each heartbeat shows callTime and replaces the running ticker. The ticker keeps the
        // label moving between heartbeats: callTime 10000 shows formatDuration(10960) after two
        // 480 ms steps.
        controller.getCallHeartStatusLive().observe(lifecycleOwner, Observer<StreamStatus?> {
            linkedTime.text = it?.callTime?.let { t -> formatDuration(t) }
            collectJob?.cancel()
            it?.callTime?.let { t ->
                if (t > 0) {
                    var curTime = t
                    // Tied to the view's lifecycle scope, so the loop also ends when that
                    // lifecycle ends.
                    var job = getViewLifecycleOwner(this).lifecycleScope.launch(context = Dispatchers.Main) {
                        while (true) {
                            delay(480)
                            curTime += 480
                            linkedTime.text = formatDuration(curTime)
                        }
                    }
                    collectJob = job
                }
            }

        }.also { callHeartObserver = it })

        // callType 2 shows the video area and 1 shows the audio image; any other value or null
        // hides both.
        controller.getAcceptedStatusLive().observe(lifecycleOwner, Observer<StreamStatus?> {
            textureViewParent.visibility = if (it?.callType == 2) View.VISIBLE else View.GONE
            audioImage.visibility = if (it?.callType == 1) View.VISIBLE else View.GONE
        }.also { acceptedStatusObserver = it })
    }

    /**
     * Return `true` if current [event] coordinate is in the window.
     */
    fun isTouchInsideWindow(event: MotionEvent): Boolean {
        // A hidden container never claims touches.
        if (container.visibility != View.VISIBLE) {
            return false
        }

        // Inclusive bounds check of this layout's coordinates against windowRect, which tracks the
        // container's translation.
        return event.x >= windowRect.left && event.x <= windowRect.right &&
                event.y >= windowRect.top && event.y <= windowRect.bottom
    }

    /**
     * Move the current [container] by some coordinate offsets. This method will modify
     * the whole [windowRect],  also  (`.left`, `.right`, `.top`, `bottom`).
     *
     * [offsetX] origin distance to current [container] coordinates.
     *
     * [offsetY] origin distance to current [container] coordinates.
     */
    private fun moveWindowBy(offsetX: Float, offsetY: Float) {
        windowRect.left -= offsetX
        windowRect.right -= offsetX

        windowRect.top -= offsetY
        windowRect.bottom -= offsetY

        // The container sits at the top-left of this layout, so its translation equals its
        // on-screen position and no relayout is needed.
        container.translationX = windowRect.left
        container.translationY = windowRect.top
    }

    /**
     * Quit out-side mode and restore to full window rendering mode.
     */
    private fun restoreFullWindow() {
        core.logDebug { "Stream window mode recover to full window" }
        AtvStream.start()
    }

    private fun cancelAnimator() {
        animator?.cancel()
    }

    /**
     * Snap current [container] to edge, this usually happens in [MotionEvent.ACTION_UP]
     */
    fun snapToEdge() {
        // Stops a running snap so that two animations do not fight over translation and
        // windowRect.
        cancelAnimator()

        val sourceLeft = windowRect.left
        val targetLeft: Float

        // Auto snap horizontal
        targetLeft = if (snappedLeft && windowRect.left < snapThreshold) {
            // Target left
            0F
        } else if (snappedLeft && windowRect.left >= snapThreshold) {
            // Target right
            snappedLeft = false
            width - windowWidth
        } else if (!snappedLeft && windowRect.left > width - windowWidth - snapThreshold) {
            snappedLeft = false
            width - windowWidth
        } else {
            // Target left
            snappedLeft = true
            0F
        }

        // Fixed vertical, ensure don't go out of the bottom, top
        val sourceTop = windowRect.top
        // Clamps vertically: with height 2400, windowHeight 576 and margin 150, a bottom of 2376
        // exceeds 2250, so top becomes 1674.
        val targetTop = if (windowRect.top < edgeMargin) {
            edgeMargin.toFloat()
        } else if (windowRect.bottom > (height - edgeMargin)) {
            height - windowHeight - edgeMargin
        } else {
            windowRect.top
        }

        // Create animation
        animator = ValueAnimator.ofFloat(1F, 0F).apply {
            this.interpolator = DecelerateInterpolator(2F)
            duration = 300
            addUpdateListener { animation ->
                applyAnimationFrame(targetLeft, sourceLeft, targetTop, sourceTop, animation)
            }
            start()
        }
    }

    private fun applyAnimationFrame(targetLeft: Float, sourceLeft: Float, targetTop: Float,
                                    sourceTop: Float, animation: ValueAnimator) {
        val value = animation.animatedValue as? Float ?: return
        // windowRect is rebuilt from the translation on every frame, so hit testing follows the
        // window during the animation.
        container.translationX = targetLeft + (sourceLeft - targetLeft) * value
        windowRect.left = container.translationX
        windowRect.right = windowRect.left + windowWidth

        container.translationY = targetTop + (sourceTop - targetTop) * value
        windowRect.top = container.translationY
        windowRect.bottom = windowRect.top + windowHeight
    }

    /**
     * Mirrors onAttachedToWindow: drops the pending reveal, the render view, all three observers
     * and the ticker.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewHandler.removeMessages(showMessageWhat)
        textureViewParent.removeAllViews()
        streamStatusObserver?.let { StreamController.getStreamStatusLive().removeObserver(it) }
        callHeartObserver?.let { StreamController.getCallHeartStatusLive().removeObserver(it) }
        acceptedStatusObserver?.let { StreamController.getAcceptedStatusLive().removeObserver(it) }
        collectJob?.cancel()
    }

    /**
     * The intercept decision is made on ACTION_DOWN, or on the first ACTION_MOVE if no DOWN was
     * seen, and is reset on UP or CANCEL. A touch inside the window is taken from the children so
     * it reaches onTouchEvent; when no decision exists, the default behaviour applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.actionMasked
        if (ev != null && action == MotionEvent.ACTION_DOWN) {
            interceptState = isTouchInsideWindow(ev)
        } else if (ev != null && action == MotionEvent.ACTION_MOVE) {
            if (interceptState == null) {
                interceptState = isTouchInsideWindow(ev)
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            interceptState = null
        }

        return interceptState ?: super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Places the window only while windowRect still holds its initial values, so later size
        // changes do not reset a dragged window; for w=1080 it moves left to 1080-324.
        if (windowRect.left == 0F && windowRect.right == windowWidth
                && windowRect.top == 0F && windowRect.bottom == windowHeight) {

            // Initial position
            moveWindowBy(windowWidth - w, (windowHeight - h) / 2)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Snapping happens before the detector sees ACTION_UP, and the detector still receives
        // that UP for tap detection.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            snapToEdge()
        }

        return gestureDetector.onTouchEvent(event)
    }

}
