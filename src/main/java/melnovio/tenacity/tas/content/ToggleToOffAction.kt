/*
 * Calls api.preventHarassSet(2, 1) and, on either outcome, hides the loading indicator and
 * re-enables the switch on the main thread. On success it refreshes the account and reports the
 * switch as off; on failure it reports the switch as on.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.toggleToOffAction(
  menuAudioState: ProfileSwitchMenuLayout,
  listener: SwitchListener
) {
  processRequest {
    api.preventHarassSet(2, 1)
  }.onSuccess {
    // Views must be changed on the main thread, and this action may be running on an IO
    // dispatcher.
    withContext(Dispatchers.Main) {
      menuAudioState.loadingSwitch.visibility = View.GONE
      menuAudioState.switchView.isEnabled = true
      refreshAccount()
      listener.setSwitchState(false)
    }
  }.onFailure {
    // the request failed, so the switch goes back to on
    withContext(Dispatchers.Main) {
      menuAudioState.loadingSwitch.visibility = View.GONE
      menuAudioState.switchView.isEnabled = true
      listener.setSwitchState(true)
    }
  }
}
