/*
 * Scrolls text messages right to left one at a time, in an endless loop. setup replaces the queue.
 * scroll moves the head message to the tail, shows it and animates it across. The animation's end
 * action calls scroll again. The idle flag keeps setup from starting a second loop while one runs.
 */
package az.tas.maple.content.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaoxinrui.pingtai.R

class VipLoudspeakerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val text1 by lazy {
        findViewById<TextView>(R.id.text1)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.vip_loudspeaker_layout, this, true)
    }

    /**
     * idle is set false when an animation starts and true when it ends or the view detaches.
     */
    private var idle = true
    private val messages = mutableListOf<String>()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A cancelled animation skips its end action, so the loop stops here and idle is reset.
        text1.animate().cancel()
        animate().cancel()
        idle = true
    }

    /**
     * A null or empty list leaves the current queue and animation untouched.
     */
    fun setup(list: List<String>?) {
        if (list == null || list.isEmpty()) return
        messages.clear()
        messages.addAll(list)
        // While a loop is running, the new queue is picked up by the next end action instead of
        // restarting the loop.
        if (idle) {
            scroll()
        }
    }

    fun scroll() {
        if (messages.size <= 0) return
        // Rotate the queue so the messages keep looping
        messages.removeAt(0).let {
            messages.add(it)
            text1.text = it
        }
        // The text's measured width sets how far it travels, so it fully leaves the left edge. For
        // example, a 300 px string in a 1000 px view moves from 1000 to −300, which is 1300 px in
        // 6500 ms.
        val stringWidth = text1.paint.measureText(text1.text.toString())
        text1.animate().cancel()
        // The text starts at the view's right edge; if the view has not been laid out yet, its
        // width and this start point are 0.
        text1.translationX = width.toFloat().toFloat()
        text1.visibility = View.VISIBLE
        val duration = 6500L

        text1.animate().translationX(-stringWidth).setDuration(duration)
            .withStartAction {
                idle = false
            }
            .withEndAction {
                // The text is reset to 0 before the next message replaces it with the right edge.
                text1.translationX = 0f
                idle = true
                if (messages.size > 0) {
                    scroll()
                }
            }.start()
    }
}
