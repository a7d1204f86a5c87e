/*
 * A menu tile that inflates its icon and label from chat_menu_layout into itself. Every measure
 * pass forces it to a quarter of the screen width by 80dp, whatever the parent asks for.
 * setMenuItem fills in the icon, the text and the click handler for the whole tile.
 */
package az.tas.maple.content.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.xiaoxinrui.pingtai.R

class ChatMenuLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Looked up lazily, so the search runs only after init has inflated the children.
     */
    private val textView by lazy { findViewById<TextView>(io.rong.imlib.R.id.text) }
    private val imageView by lazy { findViewById<ImageView>(R.id.image) }

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_menu_layout, this, true)
    }

    // Each item takes a quarter of the screen width and a fixed 80dp height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The margin is 0dp, so the width is just the screen width divided by four. On a
        // 1080px-wide screen, each tile is 270px.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics)
        val width = (resources.displayMetrics.widthPixels - margin) / 4
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, context.resources.displayMetrics)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun setMenuItem(@DrawableRes drawableId: Int, name: String, listener: (View) -> Unit) {
        imageView.setImageResource(drawableId)
        textView.text = name

        this.setOnClickListener { listener.invoke(it) }
    }
}
