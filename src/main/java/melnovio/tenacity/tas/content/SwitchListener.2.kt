package melnovio.tenacity.tas.content

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.content.widgets.SwitchView
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SwitchListener (
    val menuAudioState: ProfileSwitchMenuLayout,
    val settings: AtvSettings
) : SwitchView.OnSwitchListener {
    /**
     * Exactly one of the opened and closed labels is visible, matching the checked state.
     */
    fun setSwitchState(isOn: Boolean) {
        menuAudioState.switchView.isChecked = isOn
        menuAudioState.switchOpenedText.isVisible = isOn
        menuAudioState.switchClosedText.isVisible = !isOn
    }
    override fun onSwitchOn(view: SwitchView) {
        // The spinner shows and the switch is disabled so a second toggle cannot start
        // mid-request; both outcomes below re-enable it.
        menuAudioState.loadingSwitch.isVisible = true
        menuAudioState.switchView.isEnabled = false
        
        settings.lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                api
                    // TODO: Don't hardcode the int here :/
                    .preventHarassSet(2, 0)
            }
                .onSuccess {
                    // The request runs on IO, so view updates must switch back to the main thread.
                    withContext(Dispatchers.Main) {
                        menuAudioState.loadingSwitch.isVisible = false
                        menuAudioState.switchView.isEnabled = true
                        
                        refreshAccount()
                        
                        setSwitchState(true)
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        menuAudioState.loadingSwitch.isVisible = false
                        menuAudioState.switchView.isEnabled = true
                        // A failed request leaves the switch off, as it was before toggling on.
                        setSwitchState(false)
                    }
                }
        }
    }
    override fun onSwitchOff(view: SwitchView) {
        menuAudioState.loadingSwitch.isVisible = true
        menuAudioState.switchView.isEnabled = false
        
        settings.lifecycleScope.launch(Dispatchers.IO) {
            handleToggleToOff(menuAudioState, this@SwitchListener)
        }
    }
}
