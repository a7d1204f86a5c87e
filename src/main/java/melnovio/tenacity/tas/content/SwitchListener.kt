/*
 * Two listeners react to a settings switch being flipped. Each shows a loading indicator, disables
 * the switch and sends a request on the IO dispatcher in the settings screen's lifecycle scope.
 * When the result arrives, it moves to the main dispatcher, hides the indicator, re-enables the
 * switch and sets the switch and its labels. Success shows the state the user picked, and failure
 * puts back the state from before the flip. Some success paths reload account data first. The
 * second listener hands its off path to toggleToOffAction.
 */
package melnovio.tenacity.tas.content

import android.view.View
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.content.widgets.SwitchView
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.view.isVisible

class FilterMessageSwitchListener(
    private val menuNobleFilterMessage: ProfileSwitchMenuLayout,
    private val settings: AtvSettings
) : SwitchView.OnSwitchListener {
    /**
     * Sets the checked state and shows exactly one of the opened and closed labels, so the labels
     * always match the switch.
     */
    fun updateSwitchViews(isChecked: Boolean) {
        menuNobleFilterMessage.switchView.isChecked = isChecked
        menuNobleFilterMessage.switchOpenedText.visibility =
            if (isChecked) View.VISIBLE else View.GONE
        menuNobleFilterMessage.switchClosedText.visibility =
            if (isChecked) View.GONE else View.VISIBLE
    }

    override fun onSwitchOn(view: SwitchView) {
        logDebug { "AtvSettings toggleToOn" }

        // The switch stays disabled while the request runs, which blocks a second flip. Every
        // outcome of the request enables it again.
        menuNobleFilterMessage.loadingSwitch.visibility = View.VISIBLE
        menuNobleFilterMessage.switchView.isEnabled = false

        settings.lifecycleScope.launch(Dispatchers.IO)
        {
            processRequest {
                api.preventHarassSet(1, 0)
            }.onSuccess {
                // View changes must happen on the main thread, so the IO coroutine switches to
                // Main before touching the layout.
                withContext(Dispatchers.Main)
                {
                    menuNobleFilterMessage.loadingSwitch.visibility = View.GONE
                    menuNobleFilterMessage.switchView.isEnabled = true
                    updateSwitchViews(true)
                }
            }.onFailure {

                withContext(Dispatchers.Main)
                {
                    menuNobleFilterMessage.loadingSwitch.visibility = View.GONE
                    menuNobleFilterMessage.switchView.isEnabled = true
                    // On failure the switch goes back to off, the state it had before the user
                    // turned it on.
                    updateSwitchViews(false)
                }
            }


        }
    }

    override fun onSwitchOff(view: SwitchView) {
        logDebug { "AtvSettings toggleToOff" }
        menuNobleFilterMessage.loadingSwitch.visibility = View.VISIBLE
        menuNobleFilterMessage.switchView.isEnabled = false

        settings.lifecycleScope.launch(Dispatchers.IO)
        {
            processRequest {
                // This is the same call as in onSwitchOn, but with 1 instead of 0 as the second
                // argument.
                api.preventHarassSet(1, 1)
            }.onSuccess {
                withContext(Dispatchers.Main)
                {
                    menuNobleFilterMessage.loadingSwitch.visibility = View.GONE
                    menuNobleFilterMessage.switchView.isEnabled = true
                    // Account data is reloaded before the switch shows off.
                    refreshAccount()
                    updateSwitchViews(false)
                }
            }.onFailure {

                withContext(Dispatchers.Main)
                {
                    menuNobleFilterMessage.loadingSwitch.visibility = View.GONE
                    menuNobleFilterMessage.switchView.isEnabled = true
                    // On failure the switch goes back to on.
                    updateSwitchViews(true)
                }
            }

        }
    }
}

class SwitchListener (
    val menuAudioState: ProfileSwitchMenuLayout,
    val settings: AtvSettings
) : SwitchView.OnSwitchListener {
    /**
     * Does the same job as updateSwitchViews. isVisible set to false hides a view as GONE, so the
     * layout result is the same.
     */
    fun setSwitchState(isOn: Boolean) {
        menuAudioState.switchView.isChecked = isOn
        menuAudioState.switchOpenedText.isVisible = isOn
        menuAudioState.switchClosedText.isVisible = !isOn
    }
    override fun onSwitchOn(view: SwitchView) {
        menuAudioState.loadingSwitch.isVisible = true
        menuAudioState.switchView.isEnabled = false
        
        settings.lifecycleScope.launch(Dispatchers.IO) {
            // The first argument is 2 here, where the filter listener passes 1. The second
            // argument is 0 for on, as in the filter listener.
            processRequest {
                api
                    // TODO: Don't hardcode the int here :/
                    .preventHarassSet(2, 0)
            }
                .onSuccess {
                    withContext(Dispatchers.Main) {
                        menuAudioState.loadingSwitch.isVisible = false
                        menuAudioState.switchView.isEnabled = true
                        
                        // Account data is reloaded before the switch shows on.
                        refreshAccount()
                        
                        setSwitchState(true)
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        menuAudioState.loadingSwitch.isVisible = false
                        menuAudioState.switchView.isEnabled = true
                        // On failure the switch goes back to off.
                        setSwitchState(false)
                    }
                }
        }
    }
    override fun onSwitchOff(view: SwitchView) {
        menuAudioState.loadingSwitch.isVisible = true
        menuAudioState.switchView.isEnabled = false
        
        settings.lifecycleScope.launch(Dispatchers.IO) {
            // The layout and this listener are passed on so the helper can finish the request and
            // the UI update. The helper starts on the IO dispatcher, so any view changes it makes
            // need a switch to Main.
            toggleToOffAction(menuAudioState, this@SwitchListener)
        }
    }
}
