/*
 * Restores a profile switch after a failed attempt to turn it on. On the main thread each variant
 * hides the loading spinner, re-enables the switch and reports the state as off.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun toggleToOnFailure(
    result: ApiResult<OrderByAliInfo>,
    menuNobleFilterMessage: ProfileSwitchMenuLayout,
    listener: FilterMessageSwitchListener
) {
    // View changes must run on the main thread, whichever dispatcher the request used.
    withContext(Dispatchers.Main) {
        menuNobleFilterMessage.apply {
            loadingSwitch.visibility = View.GONE
            switchView.isEnabled = true
            listener.updateSwitchViews(false)
        }
    }
}

internal suspend inline fun MenuSwitchListener.toggleToOnFailure(menuVideoState: ProfileSwitchMenuLayout) {
    withContext(Dispatchers.Main) {
        menuVideoState.loadingSwitch.visibility = View.GONE
        menuVideoState.switchView.isEnabled = true
        // False keeps the shown state off, because the request did not succeed.
        updateSwitchState(false)
    }
}
