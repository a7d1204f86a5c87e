/*
 * Turns a loading flag into the visibility of the title layout's loading indicator.
 */
package az.tas.maple.content

import android.view.View

internal class LoadingVisibilityObserver(
    private val topLayout: TitleLayout
) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        topLayout.enterLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
