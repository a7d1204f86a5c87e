/*
 * Toggles a checkbox image on each click and keeps the checked state in the image view's tag.
 */
package melnovio.tenacity.tas.content

import android.view.View
import android.widget.ImageView

import com.xiaoxinrui.pingtai.R

private class CheckboxToggleClick(private val state: ImageView) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // A null tag counts as unchecked, so the first click selects the box.
        if (state.tag == true) {
            state.setImageResource(R.mipmap.checkbox_normal)
            state.tag = false
        } else {
            state.setImageResource(R.mipmap.checkbox_selected)
            state.tag = true
        }
    }
}
