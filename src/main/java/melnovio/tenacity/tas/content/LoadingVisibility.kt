/*
 * Takes a loading flag, shows enterLoading when true, hides it otherwise, and leaves the title
 * text unchanged.
 */
package melnovio.tenacity.tas.content

import android.view.View

internal class LoadingVisibility(private val topLayout: TitleLayout) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        topLayout.apply {
            enterLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }
}
