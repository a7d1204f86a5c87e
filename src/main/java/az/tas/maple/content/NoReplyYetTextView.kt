package az.tas.maple.content

import android.content.Context
import android.util.AttributeSet
import az.tas.maple.jK.c
import core.findLifecycleOwner
import core.parseColor

class NoReplyYetTextView(context: Context, attrs: AttributeSet?) : c(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        getNoReplyYetListHolder().observe(findLifecycleOwner()) {
            text = if (it.isEmpty()) "" else "有${it.size}条消息待回复"
        }
        setTextColor("#333333".parseColor())
    }
}
