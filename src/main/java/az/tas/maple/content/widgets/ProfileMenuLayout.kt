/*
 * Lays out one profile menu row that inflates its own layout into itself and always measures to a
 * fixed size. setItem fills in the row's icon, label, click action and a background picked by
 * position. The child views are looked up lazily, so they resolve only after the inflation in
 * init.
 */
package az.tas.maple.content.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaoxinrui.pingtai.R
import core.parseColor

class ProfileMenuLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val menuItemLayout by lazy {
        findViewById<View>(R.id.menuItemLayout)
    }
    private val text by lazy {
        findViewById<TextView>(R.id.text)
    }
    private val iconView by lazy {
        findViewById<ImageView>(R.id.icon)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_menu_layout, this, true)
    }

    /**
     * The parent's specs are ignored and both sizes are forced EXACTLY: width is the screen width
     * minus 32dp, height is 52dp. For example, at density 3 on a 1080 px screen: 1080 − 96 = 984
     * px wide and 156 px high.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32f,
            context.resources.displayMetrics
        )
        val fullWidthPx = resources.displayMetrics.widthPixels - marginPx
        val heightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            52f,
            context.resources.displayMetrics
        )
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fullWidthPx.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightPx.toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun setItem(icon: Int, name: String, pos: Int, callback: (View) -> Unit) {
        // An icon of 0 means no resource, so the icon view is removed from the layout instead of
        // being set.
        if (icon == 0) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(icon)
        }
        text.text = name
        // The listener is on the whole row and replaces any earlier one. The callback receives
        // this row as the clicked view.
        setOnClickListener {
            callback(it)
        }
        text.setTextColor(parseColor("#333333"))
        // pos 1 selects the _top drawable and 2 the _bottom one; any other value gets the plain
        // background.
        menuItemLayout.setBackgroundResource(
            when (pos) {
                1 -> R.drawable.s_ffffff_10_top
                2 -> R.drawable.s_ffffff_10_bottom
                else -> R.drawable.s_ffffff
            }
        )
    }

}
