package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleToOnSuccess(menuOnlineState: ProfileSwitchMenuLayout, owner: AtvSettings.OnCreate4) {
    // Views must be changed on the main thread, so the whole update runs under Dispatchers.Main.
    withContext(Dispatchers.Main) {
        menuOnlineState.loadingSwitch.visibility = View.GONE
        menuOnlineState.switchView.isEnabled = true
        refreshAccount()
        owner.applySwitchState(checked = true)
    }
}
