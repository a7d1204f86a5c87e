/*
 * After a successful off request, runs on the main thread to hide the spinner and re-enable the
 * switch. It then calls requestRefreshSelfInfo and shows the switch as off.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.requestRefreshSelfInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleOffSuccess(
    menuAudioState: ProfileSwitchMenuLayout,
    listener: SettingsAudioListener
) {
    withContext(Dispatchers.Main) {
        menuAudioState.loadingSwitch.visibility = View.GONE
        menuAudioState.switchView.isEnabled = true
        requestRefreshSelfInfo()
        listener.applySwitchState(false)
    }
}
