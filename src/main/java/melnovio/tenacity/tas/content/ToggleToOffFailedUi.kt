/*
 * Failure handler for turning a switch off. It hides the loading indicator, re-enables the switch
 * and shows it as on again. It does not change dispatchers, so its caller must already be on the
 * main thread.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.CoroutineScope

internal class ToggleToOffFailedUi(
    private val menuVideoState: ProfileSwitchMenuLayout,
    private val settings: MenuSwitchListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        menuVideoState.loadingSwitch.visibility = View.GONE
        menuVideoState.switchView.isEnabled = true
        settings.updateSwitchState(true)
    }
}
