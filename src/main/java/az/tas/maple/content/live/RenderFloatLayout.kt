/*
 * Shows a floating window sized from the screen inside this full-size frame, keeping its position
 * in windowBounds and applying it as the inflated container's translation. A touch that starts
 * inside the window is intercepted and fed to a GestureDetector: scrolling drags the window, and a
 * confirmed single tap calls the tap listener. Lifting the finger animates the window to the left
 * or right edge and keeps it inside a vertical margin. isDockedLeft records the last side it
 * snapped to and decides the next target.
 */
package az.tas.maple.content.live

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

import com.xiaoxinrui.pingtai.R

import core.dp
import core.logDebug
import core.screenHeight
import core.screenWidth

class RenderFloatLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    private var animator: ValueAnimator? = null
    private var tapListener: ((View) -> Unit)? = null

    private var interceptResult: Boolean? = null
    private var isDockedLeft = false

    private val windowWidth by lazy { screenWidth() * 0.3f  }
    /**
     * Works out to 0.24 of screen height, e.g. 1080x2400 gives a 324x576 window.
     */
    private val windowHeight by lazy { windowWidth * 0.8f * screenHeight() / screenWidth() }

    /**
     * Inflated and added to this layout on first access, not at construction.
     */
    private val container by lazy {
        LayoutInflater.from(context).inflate(R.layout.render_float_layout, this, false).also {
            addView(it, ViewGroup.LayoutParams(windowWidth.toInt(), windowHeight.toInt()))
        } as ConstraintLayout
    }

    private val textureViewParent by lazy {
        container.findViewById<FrameLayout>(R.id.textureViewParent)
    }

    /**
     * Mirrors the container's translation so hit tests match the drawn window; onSizeChanged
     * checks for this exact starting value.
     */
    private val windowBounds = RectF(0F, 0F, windowWidth, windowHeight)
    private val edgeMargin = dp(50)
    private val snapMargin = dp(30)

    fun attachToTexture(content: View) {
        (content.parent as? ViewGroup)?.removeView(content)
        textureViewParent.addView(content)
    }

    private fun onContainerClicked() {
        logDebug { "UnitRenderFloat containerClicked" }
        tapListener?.invoke(this)
    }

    private fun animateToEdge() {
        cancelAnimation()
        val currX = windowBounds.left
        val currY = windowBounds.top

        // Example with width 1080, windowWidth 324 and snapMargin 90: docked right and dropped at
        // x=600, which is below 666, so it snaps left; docked left and dropped at x=100, which is
        // at least 90, so it snaps right.
        val toLeft = isDockedLeft && currX < snapMargin
        val toRight = isDockedLeft && currX >= snapMargin
        val fromLeft = !isDockedLeft && currX > width - windowWidth - snapMargin

        val targetX = when {
            toLeft -> 0f
            toRight -> {
                isDockedLeft = false
                width - windowWidth
            }
            fromLeft -> width - windowWidth
            else -> {
                isDockedLeft = true
                0f
            }
        }

        // Pulls the window back to edgeMargin from the top or bottom, otherwise keeps its current
        // y.
        val targetY = when {
            currY < 0 + edgeMargin -> 0f + edgeMargin
            windowBounds.bottom > height - edgeMargin -> height - windowHeight - edgeMargin
            else -> windowBounds.top
        }

        // Runs from 1 to 0, so fraction 1 is the start position and 0 is the target.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.interpolator = DecelerateInterpolator(2f)
        // 动画时长
        animator.duration = 300

        animator.addUpdateListener {
            val fraction = it.animatedValue as? Float ?: return@addUpdateListener
            windowBounds.apply {
                container.translationX = targetX + (currX - targetX) * fraction
                // Bounds follow every frame so touches hit the moving window.
                left = container.translationX
                right = left + windowWidth

                container.translationY = targetY + (currY - targetY) * fraction
                top = container.translationY
                bottom = top + windowHeight
            }
        }
        animator.start()
        // Kept so cancelAnimation, also called by the next snap, can stop it.
        this.animator = animator
    }

    private fun isTouchInBounds(event: MotionEvent): Boolean {
        if (container.visibility != View.VISIBLE) return false
        return event.x in windowBounds.left..windowBounds.right
                && event.y in windowBounds.top..windowBounds.bottom
    }

    /**
     * GestureDetector distances are the previous position minus the current one, so subtracting
     * moves the window with the finger.
     */
    private fun scrollBy(distanceX: Float, distanceY: Float) {
        windowBounds.also {
            it.left -= distanceX
            it.right -= distanceX

            it.top -= distanceY
            it.bottom -= distanceY
        }
        container.translationX = windowBounds.left
        container.translationY = windowBounds.top
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            // The choice is made once per gesture and held until UP or CANCEL; MOVE only decides
            // when no DOWN was seen, and null falls back to super.
            MotionEvent.ACTION_DOWN -> interceptResult = isTouchInBounds(ev)
            MotionEvent.ACTION_MOVE -> if (interceptResult == null) {
                interceptResult = isTouchInBounds(ev)
            }
            MotionEvent.ACTION_UP -> interceptResult = null
            MotionEvent.ACTION_CANCEL -> interceptResult = null
        }
        return interceptResult ?: super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs only while the window is still at its starting origin, then places it at x = w -
        // windowWidth and centred vertically.
        if (windowBounds.left == 0f && windowBounds.right == windowWidth
            && windowBounds.top == 0f && windowBounds.bottom == windowHeight
        ) {
            scrollBy(windowWidth - w, (windowHeight - h) / 2)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Every UP snaps the window, taps included.
            animateToEdge()
        }
        // Returning false from onDown for touches outside the window stops the rest of that
        // gesture reaching here.
        return gestureDetector.onTouchEvent(event)
    }

    fun setTapListener(listener: (View) -> Unit) {
        tapListener = listener
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return isTouchInBounds(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrollBy(distanceX, distanceY)
            return true
        }

        // Fires only once the detector rules out a double tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onContainerClicked()
            return true
        }
    })
}
