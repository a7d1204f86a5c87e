/*
 * Shows the loading view when passed true and removes it from the layout otherwise.
 */
package melnovio.tenacity.tas.content.user

import android.view.View

class EnterLoadingVisibility(private val enterLoading: View) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        enterLoading.visibility = if (p1) View.VISIBLE else View.GONE
    }
}
