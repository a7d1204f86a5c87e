/*
 * After a failed off request, restores the switch on the main thread: hides the spinner,
 * re-enables it and sets it back to on.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleOffFailure(
    menuAudioState: ProfileSwitchMenuLayout,
    listener: SettingsAudioListener
) {
    withContext(Dispatchers.Main) {
        menuAudioState.loadingSwitch.visibility = View.GONE
        menuAudioState.switchView.isEnabled = true
        listener.applySwitchState(true)
    }
}
