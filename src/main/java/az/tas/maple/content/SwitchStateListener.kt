/*
 * Handles user toggles of a profile switch by sending a settings update on an IO coroutine, then
 * updating the views on the main dispatcher. While a request runs, a loading indicator shows and
 * the switch stays disabled. On success it requests a self-info refresh and sets the switch to the
 * requested state. On failure it sets the switch back to the opposite state. updateSwitchState
 * keeps the switch and its opened/closed labels in agreement.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.content.widgets.SwitchView
import az.tas.maple.getApi
import az.tas.maple.hc.getIoDispatcher
import az.tas.maple.hc.getMainDispatcher
import az.tas.maple.hc.launchCoroutine
import az.tas.maple.hc.withCoroutineContext
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.z.getFragmentScope

class SwitchStateListener(
    private val layout: ProfileSwitchMenuLayout,
    private val activity: SettingsActivity,
) : SwitchView.OnStateChangedListener {

    /**
     * Shows exactly one label: the opened text when checked, the closed text otherwise. Call it on
     * the main thread, since it changes views.
     */
    fun updateSwitchState(isChecked: Boolean) {
        layout.switchView.isChecked = isChecked
        layout.switchOpenedText.visibility = if (isChecked) View.VISIBLE else View.GONE
        layout.switchClosedText.visibility = if (isChecked) View.GONE else View.VISIBLE
    }

    override fun toggleToOff(v: SwitchView?) {
        layout.loadingSwitch.visibility = View.VISIBLE
        layout.switchView.isEnabled = false

        activity.getFragmentScope().launchCoroutine(getIoDispatcher()) {
            // Turning off sends updateSetting(2, 1); toggleToOn sends (2, 0) with the same first
            // argument.
            val response = processRequest { getApi().updateSetting(2, 1) }

            response.onSuccess {
                // View changes must run on the main dispatcher, because the request ran on IO.
                withCoroutineContext(getMainDispatcher()) {
                    layout.loadingSwitch.visibility = View.GONE
                    layout.switchView.isEnabled = true
                    requestRefreshSelfInfo()
                    updateSwitchState(isChecked = false)
                }
            }.onFailure {
                withCoroutineContext(getMainDispatcher()) {
                    layout.loadingSwitch.visibility = View.GONE
                    layout.switchView.isEnabled = true
                    // On failure the switch is set back to checked, the state it had before this
                    // attempt.
                    updateSwitchState(isChecked = true)
                }
            }
        }
    }

    override fun toggleToOn(v: SwitchView?) {
        layout.loadingSwitch.visibility = View.VISIBLE
        layout.switchView.isEnabled = false

        activity.getFragmentScope().launchCoroutine(getIoDispatcher()) {
            val response = processRequest { getApi().updateSetting(2, 0) }

            response.onSuccess {
                withCoroutineContext(getMainDispatcher()) {
                    layout.loadingSwitch.visibility = View.GONE
                    layout.switchView.isEnabled = true
                    requestRefreshSelfInfo()
                    updateSwitchState(isChecked = true)
                }
            }.onFailure {
                withCoroutineContext(getMainDispatcher()) {
                    layout.loadingSwitch.visibility = View.GONE
                    layout.switchView.isEnabled = true
                    // On failure the switch stays unchecked, the state it had before this attempt
                    // to turn it on.
                    updateSwitchState(isChecked = false)
                }
            }
        }
    }
}
