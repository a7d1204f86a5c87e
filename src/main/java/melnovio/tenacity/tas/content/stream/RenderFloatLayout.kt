/*
 * Hosts a draggable floating window, an inflated container sized from the screen, that snaps to
 * the left or right edge when released. windowBounds mirrors the container's translation and
 * serves as the hit-test area for touches. onInterceptTouchEvent decides when a finger goes down
 * whether the gesture lands inside the window. onTouchEvent then feeds the GestureDetector:
 * scrolls move the window, confirmed single taps call the tap listener, and every ACTION_UP starts
 * the snap animation. moveIntoTextureParent moves a caller's view into the window's inner frame.
 */
package melnovio.tenacity.tas.content.stream

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.xiaoxinrui.pingtai.R

import core.dpToPx
import core.getScreenHeight
import core.getScreenWidth
import core.logDebug

/**
 * 可拖动的悬浮渲染窗口，松手后吸附到左右边缘。
 */
class RenderFloatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private var tapListener: ((View) -> Unit)? = null

    /**
     * Window width is 30% of the screen width; a 1080 px wide screen gives 324.
     */
    private val windowWidth: Float by lazy { getScreenWidth() * 0.3f }

    /**
     * Height works out to 0.24 of the screen height; on a 1080x1920 screen it is 324 * 0.8 * 1920
     * / 1080 = 460.8.
     */
    private val windowHeight: Float by lazy { windowWidth * 0.8f * getScreenHeight() / getScreenWidth() }

    /**
     * The first access inflates the layout and adds it to this view, with its size cut to whole
     * pixels.
     */
    private val container by lazy {
        val view =
            LayoutInflater.from(context).inflate(R.layout.render_float_layout, this, false)
        addView(view, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
        view as ConstraintLayout
    }

    private val textureViewParent by lazy { container.findViewById<View>(R.id.textureViewParent) as FrameLayout }

    /**
     * Starts at the origin; onSizeChanged checks for exactly this rectangle to tell that the
     * window has not been placed yet.
     */
    private val windowBounds: RectF = RectF(0f, 0f, windowWidth, windowHeight)

    /** 该控件左右两侧吸附边缘和上下两侧可移动边缘的边框距离 */
    private val edgeMarginY = dpToPx(50)
    private val edgeMarginX = dpToPx(30)

    /** 当前控件是否吸附在左侧边缘 */
    private var isDocked = false

    private val gestureDetector: GestureDetector

    /**
     * Null means no intercept decision has been made for the current gesture.
     */
    private var interceptResult: Boolean? = null

    private var animator: ValueAnimator? = null

    fun moveIntoTextureParent(content: View) {
        (content.parent as? ViewGroup)?.removeView(content)
        textureViewParent.addView(content)
    }

    private fun onContainerClicked() {
        logDebug { "UnitRenderFloat containerClicked" }
        tapListener?.invoke(this)
    }

    /**
     * isDocked marks the left side. A left-docked window stays left unless it was dragged
     * edgeMarginX or more from it; then it goes right. An undocked window goes right only if it is
     * within edgeMarginX of the right edge, otherwise it docks left. With a width of 1080, a
     * window width of 324 and a margin of 90, the undocked right threshold is 666.
     */
    private fun snapToEdge() = with((windowBounds)) {
        cancelAnimation()
        val fromX = left

        var toX: Float
        if (isDocked && fromX < edgeMarginX) {
            toX = 0f
        } else if (isDocked && fromX >= edgeMarginX) {
            toX = this@RenderFloatLayout.width - windowWidth
            isDocked = false
        } else if (!isDocked && fromX > this@RenderFloatLayout.width - windowWidth - edgeMarginX) {
            toX = this@RenderFloatLayout.width - windowWidth
        } else {
            toX = 0f
            isDocked = true
        }

        val fromY = top

        // 吸附保持距离上下两端边缘距离 距离左右两边时候y值保持原状
        val toY = when {
            (top < 0 + edgeMarginY) -> 0f + edgeMarginY
            (bottom > this@RenderFloatLayout.height - edgeMarginY) -> this@RenderFloatLayout.height - windowHeight - edgeMarginY
            else -> windowBounds.top
        }

        // The value runs from 1 to 0, so each frame's to + (from - to) * value starts at from and
        // ends at to.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = DecelerateInterpolator(2f)
            duration = 300
            addUpdateListener { applyAnimationFrame(toX, fromX, toY, fromY, it) }
            start()
        }
    }

    private fun isTouchInWindow(event: MotionEvent): Boolean {
        // A hidden container never counts as touched.
        if (container.isVisible) {
            return event.x >= windowBounds.left && event.x <= windowBounds.right
                && event.y >= windowBounds.top && event.y <= windowBounds.bottom
        }

        return false
    }

    /**
     * GestureDetector reports scroll distance as the previous position minus the current one, so
     * subtracting it makes the window follow the finger.
     */
    private fun translateWindow(distanceX: Float, distanceY: Float) {
        windowBounds.left -= distanceX
        windowBounds.right -= distanceX
        windowBounds.top -= distanceY
        windowBounds.bottom -= distanceY
        container.translationX = windowBounds.left
        container.translationY = windowBounds.top
    }

    /**
     * Keeps windowBounds in step with each frame so that hit tests during the animation use the
     * shown position.
     */
    private fun applyAnimationFrame(toX: Float, fromX: Float, toY: Float, fromY: Float, it: ValueAnimator) {
        val value = it.animatedValue as? Float ?: return
        container.translationX = toX + (fromX - toX) * value
        windowBounds.left = container.translationX
        windowBounds.right = windowBounds.left + windowWidth

        container.translationY = toY + (fromY - toY) * value
        windowBounds.top = container.translationY
        windowBounds.bottom = windowBounds.top + windowHeight
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    fun setTapListener(listener: (View) -> Unit) {
        tapListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) snapToEdge()

        return gestureDetector.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The first layout moves the window to the right edge and centers it vertically: left
        // becomes width - windowWidth and top becomes (height - windowHeight) / 2.
        if (windowBounds.left == 0f && windowBounds.right == windowWidth && windowBounds.top == 0f && windowBounds.bottom == windowHeight) {
            translateWindow(windowWidth - width, (windowHeight - height) / 2)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The choice made on ACTION_DOWN holds for the whole gesture; ACTION_MOVE decides
                // only if no choice was made yet.
                interceptResult = isTouchInWindow(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (interceptResult == null) {
                    interceptResult = isTouchInWindow(event)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                interceptResult = null
            }
        }

        // Without a decision, the default intercept behavior applies.
        return interceptResult ?: super.onInterceptTouchEvent(event)
    }

    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(event: MotionEvent): Boolean {
                // Returning false on a touch outside the window makes onTouchEvent report false.
                return isTouchInWindow(event)
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                translateWindow(distanceX, distanceY)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onContainerClicked()
                return true
            }
        })
    }
}
