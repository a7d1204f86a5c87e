/*
 * Provides a title bar whose toolbar, close button, loading text and progress indicator follow a
 * boolean theme flag from ThemeManager. The constructor inflates the layout, pads the status-bar
 * spacer and makes close finish the last activity in the stack. On attach it observes the theme
 * and keeps that observer in themeObserver, so onDetachedFromWindow can remove exactly that
 * instance.
 */
package melnovio.tenacity.tas.content

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.getActivityStack
import core.getColor
import core.getStatusBarHeightOrZero
import core.getViewLifecycleOwner
import core.setOnSingleClickListener

class TitleLayout(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    val toolbar
            by lazy { findViewById<View>(R.id.toolbar) }
    val loadingText
            by lazy { findViewById<TextView>(R.id.loadingText) }
    val enterLoading
            by lazy { findViewById<ProgressBar>(R.id.enterLoading) }
    val close
            by lazy { findViewById<ImageView>(R.id.close) }

    /**
     * Held so that detach can remove the same observer that attach registered; it is null while
     * the view is detached.
     */
    private var themeObserver: Observer<Boolean>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.title_layout, this, true)
        // The spacer's top padding is set to getStatusBarHeightOrZero(), which reserves that
        // height above the toolbar content.
        findViewById<ImageView>(R.id.sysStatusBar)
            .setPadding(0, getStatusBarHeightOrZero(), 0, 0)

        close.setOnSingleClickListener {
            // Finishes the top (last) activity on the stack and does nothing when the stack is empty.
            getActivityStack().lastOrNull()
                ?.finish()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        ThemeManager.getTheme()
            .observe(getViewLifecycleOwner(), Observer<Boolean> {
                toolbar.setBackgroundColor(if (it) "#F9FFFFFF".getColor() else "#212429".getColor())
                close
                    .imageTintList =
                        ColorStateList.valueOf(if (it) "#101418".getColor() else "#FFFFFF".getColor())
                loadingText.setTextColor(if (it) "#101418".getColor() else "#FFFFFF".getColor())
                enterLoading
                    .indeterminateTintList =
                        ColorStateList.valueOf(if (it) "#101418".getColor() else "#FFFFFF".getColor())
            }.also { themeObserver = it })
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before super.onDetachedFromWindow runs. Clearing the field lets
        // the next attach register a fresh observer without the old one staying registered.
        themeObserver?.let { ThemeManager.getTheme().removeObserver(it) }
        themeObserver = null
        super.onDetachedFromWindow()
    }
}
