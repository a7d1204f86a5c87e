/*
 * Drives the online-state switch in the settings menu, showing a spinner and disabling the switch
 * while a request runs on the IO dispatcher. Turning on sends the request through processRequest,
 * hands success to toggleToOnSuccess, and on failure restores the views and flips the switch back
 * off on the main thread. Turning off is left entirely to toggleToOff, which receives this
 * listener so it can call applySwitchState.
 */
package melnovio.tenacity.tas.content

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.content.widgets.SwitchView
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.lifecycleScope

class OnlineSwitchListener(
    private val menuOnlineState: ProfileSwitchMenuLayout,
    private val settings: AtvSettings
) : SwitchView.OnSwitchListener {

    /**
     * Keeps exactly one of the opened and closed labels visible, matching the checked state.
     */
    private fun updateSwitchViews(isChecked: Boolean) {
        menuOnlineState.switchView.isChecked = isChecked
        menuOnlineState.switchOpenedText.visibility = if (isChecked) View.VISIBLE else View.GONE
        menuOnlineState.switchClosedText.visibility = if (isChecked) View.GONE else View.VISIBLE
    }

    override fun onSwitchOn(view: SwitchView) {
        menuOnlineState.loadingSwitch.visibility = View.VISIBLE
        menuOnlineState.switchView.isEnabled = false

        // Launched in the settings activity's lifecycleScope, so the request is cancelled if that
        // activity is destroyed.
        settings.lifecycleScope.launch(Dispatchers.IO) {
            val result = processRequest { toggleToOnRequest() }
            result.onSuccess {
                toggleToOnSuccess(menuOnlineState, this@OnlineSwitchListener)
            }.onFailure {
                withContext(Dispatchers.Main) {
                    menuOnlineState.loadingSwitch.visibility = View.GONE
                    menuOnlineState.switchView.isEnabled = true
                    applySwitchState(false)
                }
            }
        }
    }

    override fun onSwitchOff(view: SwitchView) {
        menuOnlineState.loadingSwitch.visibility = View.VISIBLE
        menuOnlineState.switchView.isEnabled = false

        settings.lifecycleScope.launch(Dispatchers.IO) {
            toggleToOff(menuOnlineState, this@OnlineSwitchListener)
        }
    }

    // lets the toggle helpers outside this class update the switch views
    fun applySwitchState(isChecked: Boolean) = updateSwitchViews(isChecked)
}
