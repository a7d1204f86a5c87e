/*
 * A reusable top bar inflates title_layout into itself and pads its status-bar view by the status
 * bar height. It reads XML attributes for the theme, an optional bar colour, close-button
 * visibility and an initial title. applyTheme picks light or dark colours for the bar, back icon,
 * title and progress spinner, but it leaves the background alone when a bar colour was given. The
 * close button finishes the last entry returned by activities().
 */
package az.tas.maple.content

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.xiaoxinrui.pingtai.R
import core.activities
import core.onClick
import core.parseColor
import core.statusBarHeight

/**
 * 顶部适配View
 */
class TitleLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val loadingText by lazy { findViewById<TextView>(R.id.loadingText) }
    val close: ImageView by lazy { findViewById<ImageView>(R.id.close) }
    val themeMode: Int
    val barColor: Int
    val toolbar: View by lazy { findViewById<View>(R.id.topLayout) }
    val showClose: Boolean
    val titleText: String
    val enterLoading by lazy { findViewById<ProgressBar>(R.id.enterLoading) }

    init {
        val inflate = LayoutInflater.from(context)
        val rootView = inflate.inflate(R.layout.title_layout, this, true)
        val sysStatusBar = rootView.findViewById<ImageView>(R.id.sysStatusBar)
        sysStatusBar.setPadding(0, statusBarHeight(), 0, 0)
        // close is resolved lazily and only works after the inflate above has added the child
        // views.
        close.onClick {
            activities().lastOrNull()?.finish()
        }

        // 获取自定义属性值
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout)

        // Mapping: 0 gives the dark theme, and 1, any other value, or a missing attribute (-1)
        // gives the light theme.
        themeMode = typedArray.getInteger(R.styleable.TitleLayout_themeMode, -1)
        // -1 means that no bar colour was set, and applyTheme and the check below both test for
        // it.
        barColor = typedArray.getColor(R.styleable.TitleLayout_bar_color, -1)
        showClose = typedArray.getBoolean(R.styleable.TitleLayout_showClose, true)
        titleText = typedArray.getString(R.styleable.TitleLayout_titleText) ?: ""

        // 回收TypedArray
        typedArray.recycle()
        when (themeMode) {
            0 -> applyTheme(false)
            1 -> applyTheme(true)
            else -> applyTheme(true)
        }

        // An explicit colour replaces the default set by applyTheme, which skipped the background
        // in this case anyway.
        if (barColor != -1) {
            toolbar.setBackgroundColor(barColor)
        }
        if (!showClose) {
            close.visibility = GONE
            // Clearing the listener means the hidden button can no longer finish an activity.
            close.setOnClickListener(null)
        }
        if (titleText.isNotEmpty()) {
            loadingText.text = titleText
        }
    }

    /**
     * This can be called again later to switch themes, and it still keeps a bar colour set in XML.
     */
    fun applyTheme(isLight: Boolean) {
        if (barColor == -1) {
            toolbar.setBackgroundColor(if (isLight) "#F9FFFFFF".parseColor() else "#151515".parseColor())
        }
        close.setImageResource(if (isLight) R.mipmap.back_black else R.mipmap.back_white)
        loadingText.setTextColor(if (isLight) "#333333".parseColor() else "#ffffff".parseColor())
        enterLoading.indeterminateTintList = ColorStateList.valueOf(if (isLight) "#333333".parseColor() else "#ffffff".parseColor())
    }

    /**
     * Overrides any titleText taken from the attributes.
     */
    fun setTitle(value: String) {
        this.loadingText.text = value
    }
}
