/*
 * A fixed-size clickable row for the profile page. The init block inflates profile_menu_layout
 * into the view itself, and child views are looked up lazily on first use. bind() fills in the
 * icon and label and sets a click handler on the whole row. Measuring forces the row to the
 * display width and a 50dp height.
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

import com.xiaoxinrui.pingtai.R

/**
 * Profile页面通用按钮行
 */
class ProfileMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Each lookup calls findViewById only on first access, which comes after init has inflated the
     * children.
     */
    private val menuItemLayout by lazy { findViewById<View>(R.id.menuItemLayout) }
    private val text by lazy { findViewById<TextView>(io.rong.imlib.R.id.text) }
    private val iconView by lazy { findViewById<ImageView>(io.rong.imlib.R.id.icon) }
    private val arrow by lazy { findViewById<ImageView>(R.id.arrow) }

    init {
        // 加载 XML 布局
        LayoutInflater.from(context).inflate(R.layout.profile_menu_layout, this, true)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) return
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val horizontalMargins = 0f
        // The width ignores the parent's spec and is the display width minus horizontalMargins
        // converted from dp; with a 1080px screen and 0dp this is exactly 1080px.
        val targetWidth = resources.displayMetrics.widthPixels - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            horizontalMargins,
            context.resources.displayMetrics
        )
        // 50dp converted to pixels, which is 150px at density 3, used as an exact height.
        val targetHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f,
            context.resources.displayMetrics
        )

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun bind(
        iconResId: Int,
        name: String,
        callback: (View) -> Unit
    ) {
        iconView.setImageResource(iconResId)
        text.text = name
        val task = callback
        // The listener sits on the row itself, so a tap anywhere on it passes this view to
        // callback, and a later bind replaces the previous listener.
        setOnClickListener {
            task.invoke(it)
        }
    }


}
