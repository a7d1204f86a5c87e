/*
 * Puts the switch menu back after a failed off request, working on the main thread because Android
 * views may only be changed there.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleToOffFailure(menuOnlineState: ProfileSwitchMenuLayout, owner: OnlineSwitchListener) {
    withContext(Dispatchers.Main) {
        // The spinner is hidden and the switch is usable again before the listener is told the
        // state.
        menuOnlineState.loadingSwitch.visibility = View.GONE
        menuOnlineState.switchView.isEnabled = true
        // The request failed, so the switch goes back to on
        owner.applySwitchState(true)
    }
}
