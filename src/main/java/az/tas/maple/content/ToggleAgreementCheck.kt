/*
 * Flips the agreement checkbox between unchecked and checked images, storing the state in the view
 * tag that the pay click listeners read.
 */
package az.tas.maple.content

import android.widget.ImageView
import android.view.View
import com.xiaoxinrui.pingtai.R

internal class ToggleAgreementCheck(private val state: ImageView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        if (state.tag == true) {
            state.setImageResource(R.mipmap.checkbox_normal)
            state.tag = false
        } else {
            state.setImageResource(R.mipmap.checkbox_selected)
            state.tag = true
        }
    }
}
