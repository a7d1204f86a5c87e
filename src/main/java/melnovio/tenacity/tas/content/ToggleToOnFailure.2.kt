package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout

internal suspend inline fun AtvSettingsSwitchListener.toggleToOnFailure(menuVideoState: ProfileSwitchMenuLayout) {
    withContext(Dispatchers.Main) {
        menuVideoState.loadingSwitch.visibility = View.GONE
        menuVideoState.switchView.isEnabled = true
        // A failed request puts the switch back to off, and account info is not refreshed.
        applySwitchState(false)
    }
}
