package az.tas.maple.content

import android.view.View

/**
 * Sets [view]'s visibility based on the current [Boolean] value.
 */
internal class WxLoadingVisibility(private val view: View) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        view.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
