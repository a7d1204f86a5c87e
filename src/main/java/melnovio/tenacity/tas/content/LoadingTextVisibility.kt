/*
 * Takes a loading flag: true shows enterLoading with the loading label, and false hides it and
 * restores the title text.
 */
package melnovio.tenacity.tas.content

import android.view.View

internal class LoadingTextVisibility(private val topLayout: TitleLayout) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        topLayout.apply {
            enterLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
            loadingText.text = if (isLoading) "数据载入中" else "价格设置"
        }
    }
}
