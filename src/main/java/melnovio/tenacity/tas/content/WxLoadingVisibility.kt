/*
 * Callback that shows the given loading view on true and removes it from layout (GONE) on false.
 */
package melnovio.tenacity.tas.content

import android.view.View

internal class WxLoadingVisibility(
    private val loadingView: View,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
