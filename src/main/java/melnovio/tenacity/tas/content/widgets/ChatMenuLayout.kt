/*
 * Inflates a fixed menu tile layout into itself and sizes each tile to one sixth of the screen
 * width and 80 dp high, whatever its parent offers. Callers fill a tile through bindItem, which
 * sets its icon, label and click handler. The label color is picked again on each attach to a
 * window from ThemeManager.
 */
package melnovio.tenacity.tas.content.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.getColor

class ChatMenuLayout(context: Context, set: AttributeSet?) : ConstraintLayout(context, set) {

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_menu_layout, this, true)
    }

    /**
     * Resolved lazily, so the first access must come after the inflate in init has added the
     * children.
     */
    private val image: ImageView by lazy { findViewById(R.id.image) }

    private val text: TextView by lazy { findViewById(io.rong.imlib.R.id.text) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        text.setTextColor(getColor(if (ThemeManager.isThemeSwitchable()) "#101418" else "#E9E9E9"))
    }

    /**
     * Both specs passed to the parent are EXACTLY, so the incoming specs are ignored, and the 0 dp
     * margin subtracts nothing. For example, a 1080 px wide screen at density 3 gives 1080 / 6 =
     * 180 px by 80 × 3 = 240 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val marginHorizontal = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 0f,
            context.resources.displayMetrics
        )

        val width = ((resources.displayMetrics.widthPixels - marginHorizontal) / 6).toInt()
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 80f,
            context.resources.displayMetrics
        ).toInt()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun bindItem(
        image: Int, name: String,
        callback: (View) -> Unit
    ) {
        this.image.setImageResource(image)
        this.text.setText(name)
        setOnClickListener(callback)
    }
}
