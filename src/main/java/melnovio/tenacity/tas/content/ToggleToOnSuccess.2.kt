package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.refreshAccount

internal suspend inline fun AtvSettingsSwitchListener.toggleToOnSuccess(menuVideoState: ProfileSwitchMenuLayout) {
    // Android views must be changed on the main thread, so this whole update runs there.
    withContext(Dispatchers.Main) {
        menuVideoState.loadingSwitch.visibility = View.GONE
        menuVideoState.switchView.isEnabled = true
        refreshAccount()
        // The switch is set on last, after the spinner hides and input is re-enabled.
        applySwitchState(true)
    }
}
