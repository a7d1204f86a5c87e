/*
 * Shows how many messages await a reply, taken from the list LiveData, and leaves the text empty
 * when the list is empty. The observer is registered once per instance, and the theme-dependent
 * text color is reapplied on every attach.
 */
package melnovio.tenacity.tas.content

import android.content.Context
import android.util.AttributeSet

import melnovio.tenacity.util.ThemeManager
import androidx.appcompat.widget.AppCompatTextView

import core.getColor
import core.getViewLifecycleOwner

/**
 * 消息待回复提示
 */
class NoReplyYetTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var observing = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // The flag keeps re-attaches from adding another observer. Three entries show "有3条消息待回复".
        if (!observing) getNoReplyYetList().observe(getViewLifecycleOwner(this)) {
            text = if (it.isEmpty())
                ""
            else
                "有${it.size}条消息待回复"
        }
        observing = true

        setTextColor(getColor(if (ThemeManager.isThemeSwitchable()) "#101418" else "#E9E9E9"))
    }
}
