/*
 * Success handler for turning a switch off. On the main dispatcher it hides the loading indicator
 * and re-enables the switch. It then reloads account data and shows the switch as off, and it
 * ignores the result data it receives.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ToggleToOffDone(
    private val menuVideoState: ProfileSwitchMenuLayout,
    private val settings: MenuSwitchListener
) : suspend (Any?) -> Unit {

    override suspend fun invoke(data: Any?) {
        withContext(Dispatchers.Main) {
            menuVideoState.loadingSwitch.visibility = View.GONE
            menuVideoState.switchView.isEnabled = true
            // Account data is reloaded before the switch shows off.
            refreshAccount()
            settings.updateSwitchState(false)
        }
    }
}
