/*
 * Handles a settings switch by disabling it and showing a spinner while a request runs on the IO
 * dispatcher in the activity's lifecycle scope. Turning on reports success to toggleOnSuccess; on
 * failure it re-enables the switch and resets it to off on the main thread. Turning off hands the
 * whole request to toggleOffCoroutine. updateSwitchState keeps the switch and its opened and
 * closed labels in step.
 */
package az.tas.maple.content

import android.view.View
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.content.widgets.SwitchView
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsSwitchListener(
    val menuVideoState: ProfileSwitchMenuLayout,
    val activity: SettingsActivity
) : SwitchView.OnStateChangedListener {
    override fun toggleToOn(view: SwitchView) {
        logDebug { toggleToOnLog() }
        menuVideoState.loadingSwitch.visibility = View.VISIBLE
        // Disabling the switch stops a second tap from starting another request while this one is
        // in flight.
        menuVideoState.switchView.isEnabled = false

        activity.lifecycleScope.launch(Dispatchers.IO) {
            processRequest { toggleOnRequest() }
                .onSuccess {
                    toggleOnSuccess(menuVideoState, this@SettingsSwitchListener)
                }.onFailure {
                    // View changes must run on the main thread, so the failure path leaves the IO
                    // dispatcher first.
                    withContext(Dispatchers.Main) {
                        menuVideoState.loadingSwitch.visibility = View.GONE
                        menuVideoState.switchView.isEnabled = true
                        updateSwitchState(false)
                    }
                }
        }
    }

    override fun toggleToOff(view: SwitchView) {
        logDebug { toggleToOffLog() }
        menuVideoState.loadingSwitch.visibility = View.VISIBLE
        menuVideoState.switchView.isEnabled = false

        activity.lifecycleScope.launch(Dispatchers.IO) {
            toggleOffCoroutine(menuVideoState, this@SettingsSwitchListener)
        }
    }

    fun updateSwitchState(checked: Boolean) {
        menuVideoState.switchView.setChecked(checked)
        menuVideoState.switchOpenedText.visibility = if (checked) View.VISIBLE else View.GONE
        // Only one label is visible at a time: true shows the opened text and false shows the
        // closed text.
        menuVideoState.switchClosedText.visibility = if (!checked) View.VISIBLE else View.GONE
    }
}
