/*
 * Puts the switch menu back after a successful off request, working on the main thread because
 * Android views must be changed there.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleToOffSuccess(menuOnlineState: ProfileSwitchMenuLayout, owner: OnlineSwitchListener) {
    withContext(Dispatchers.Main) {
        menuOnlineState.loadingSwitch.visibility = View.GONE
        menuOnlineState.switchView.isEnabled = true
        // refreshAccount runs before the listener sees the switch as off.
        refreshAccount()
        owner.applySwitchState(false)
    }
}
