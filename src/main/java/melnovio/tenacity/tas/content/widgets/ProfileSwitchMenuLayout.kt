/*
 * A profile-page row with an icon, a title, an optional info line and a toggle whose listener the
 * caller supplies. The layout is inflated in init and children are resolved lazily.
 * onAttachedToWindow recolors the text, progress indicator and backgrounds from ThemeManager on
 * every attach. bindSwitch fills in the texts and hands switchView's state changes to the given
 * listener, while the switch, its two labels and loadingSwitch are public so callers can drive
 * them directly.
 */
package melnovio.tenacity.tas.content.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import melnovio.tenacity.util.ThemeManager

import com.xiaoxinrui.pingtai.R

import core.getColor

/**
 * Profile页面开关型按钮行
 */
class ProfileSwitchMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val menuItemLayout by lazy { findViewById<View>(R.id.menuItemLayout) }
    private val text by lazy { findViewById<TextView>(io.rong.imlib.R.id.text) }
    private val infoView by lazy { findViewById<TextView>(io.rong.imlib.R.id.info) }
    private val iconView by lazy { findViewById<ImageView>(io.rong.imlib.R.id.icon) }
    val switchOpenedText by lazy { findViewById<TextView>(R.id.switchOpenedText) }
    val switchClosedText by lazy { findViewById<TextView>(R.id.switchClosedText) }
    val switchView by lazy { findViewById<SwitchView>(R.id.switchView) }
    val loadingSwitch by lazy { findViewById<ProgressBar>(R.id.loadingSwitch) }


    init {
        // 加载 XML 布局
        LayoutInflater.from(context).inflate(R.layout.profile_switch_menu_layout, this, true)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // In the layout editor ThemeManager is not consulted and the inflated colors stay as they
        // are.
        if (isInEditMode) return

        // True selects dark text (#101418, #566470) on the s_ffffff background, and false selects
        // light text on s_151515; because this runs on each attach, a re-attached row takes up the
        // current theme.
        val isLight = ThemeManager.isThemeSwitchable()
        text.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        infoView.setTextColor(getColor(if (isLight) "#566470" else "#797979"))
        loadingSwitch.indeterminateTintList = ColorStateList.valueOf(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        menuItemLayout.setBackgroundResource(if (isLight) R.drawable.s_ffffff else R.drawable.s_151515)
        loadingSwitch.setBackgroundResource(if (isLight) R.drawable.s_ffffff else R.drawable.s_151515)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val horizontalMargins = 0f
        // The width is forced to the display width, since horizontalMargins is 0dp, but unlike
        // ProfileMenuLayout the parent's height spec is passed through unchanged.
        val targetWidth = resources.displayMetrics.widthPixels - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            horizontalMargins,
            context.resources.displayMetrics
        )

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth.toInt(), MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    fun bindSwitch(
        iconResId: Int,
        name: String,
        info: String,
        openedText: String,
        closedText: String,
        callback: SwitchView.OnSwitchListener
    ) {
        iconView.setImageResource(iconResId)
        text.text = name
        infoView.text = info
        // An empty info string hides the line with GONE, so it takes no layout space.
        infoView.visibility = if(info.isNotEmpty()) View.VISIBLE else View.GONE
        switchOpenedText.text = openedText
        switchClosedText.text = closedText
        // bindSwitch sets no initial on/off state; callers set it through the public switchView.
        switchView.setOnStateChangedListener(callback)
    }


}
