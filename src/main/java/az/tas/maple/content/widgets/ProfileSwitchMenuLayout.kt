/*
 * Lays out a profile menu row holding a label, an optional info line and a SwitchView with opened
 * and closed texts. The row inflates its own layout; child views resolve lazily after that
 * inflation. onMeasure forces only the width. setSwitchItem fills the texts, attaches the state
 * listener and picks the background by position. The switch, its texts and the loading bar are
 * public so callers can update them after a state change.
 */
package az.tas.maple.content.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaoxinrui.pingtai.R

class ProfileSwitchMenuLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val menuItemLayout by lazy {
        findViewById<View>(R.id.menuItemLayout)
    }
    private val text by lazy {
        findViewById<TextView>(R.id.text)
    }
    private val infoView by lazy {
        findViewById<TextView>(R.id.info)
    }
    /**
     * These fields are public, unlike the others, so callers can reach the switch views directly.
     */
    val switchOpenedText by lazy {
        findViewById<TextView>(R.id.switchOpenedText)
    }
    val switchClosedText by lazy {
        findViewById<TextView>(R.id.switchClosedText)
    }
    val switchView by lazy {
        findViewById<SwitchView>(R.id.switchView)
    }
    val loadingSwitch by lazy {
        findViewById<ProgressBar>(R.id.loadingSwitch)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_switch_menu_layout, this, true)
    }

    /**
     * The width is forced to the screen width minus 32dp, for example 720 − 64 = 656 px at density
     * 2. The height keeps the parent's spec, so the info line can make the row taller.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32f,
            context.resources.displayMetrics
        )
        val fullWidthPx = resources.displayMetrics.widthPixels - marginPx
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fullWidthPx.toInt(), MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    fun setSwitchItem(
        name: String,
        info: String,
        openedText: String,
        closedText: String,
        pos: Int,
        callback: SwitchView.OnStateChangedListener
    ) {
        text.text = name
        infoView.text = info
        // An empty info string sets the view to GONE, so it takes up no space in the row.
        infoView.visibility = if (info.isNotEmpty()) View.VISIBLE else View.GONE
        switchOpenedText.text = openedText
        switchClosedText.text = closedText
        // Each call replaces the switch's previous listener rather than adding another.
        switchView.setOnStateChangedListener(callback)
        // Uses the same position mapping as ProfileMenuLayout: 1 is the top piece, 2 the bottom
        // piece, anything else plain.
        menuItemLayout.setBackgroundResource(
            when (pos) {
                1 -> R.drawable.s_ffffff_10_top
                2 -> R.drawable.s_ffffff_10_bottom
                else -> R.drawable.s_ffffff
            }
        )
    }

}
