/*
 * Handles a menu switch being turned on or off. Each toggle shows the loading indicator, disables
 * the switch and runs the request on an IO coroutine, leaving the outcome to the success, failure
 * or off-flow helpers; updateSwitchState sets the switch and its labels from one flag.
 */
package melnovio.tenacity.tas.content

import android.view.View
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.content.widgets.SwitchView
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuSwitchListener(
  private val menuVideoState: ProfileSwitchMenuLayout,
  private val settings: AtvSettings,
) : SwitchView.OnSwitchListener {

  /**
   * Exactly one label stays visible: true shows the opened text and hides the closed one, and
   * false does the reverse.
   */
  fun updateSwitchState(isOn: Boolean) {
    menuVideoState.switchView.isChecked = isOn
    menuVideoState.switchOpenedText.visibility = if (isOn) View.VISIBLE else View.GONE
    menuVideoState.switchClosedText.visibility = if (isOn) View.GONE else View.VISIBLE
  }

  override fun onSwitchOn(view: SwitchView?) {
    logDebug(ToggleToOnLog)
    menuVideoState.loadingSwitch.visibility = View.VISIBLE
    // Disabling the switch stops further toggles while the request is pending.
    menuVideoState.switchView.isEnabled = false

    // lifecycleScope is cancelled when the settings lifecycle is destroyed, so a pending request
    // is abandoned then.
    settings.lifecycleScope.launch(Dispatchers.IO) {
      processRequest { toggleToOnRequest() }
        .onSuccess { toggleToOnSuccess(menuVideoState) }
        .onFailure { toggleToOnFailure(menuVideoState) }
    }
  }

  override fun onSwitchOff(view: SwitchView?) {
    logDebug(ToggleToOffVideoLog)
    menuVideoState.loadingSwitch.visibility = View.VISIBLE
    menuVideoState.switchView.isEnabled = false
    settings.lifecycleScope.launch(Dispatchers.IO) { toggleToOffFlow(menuVideoState) }
  }
}
