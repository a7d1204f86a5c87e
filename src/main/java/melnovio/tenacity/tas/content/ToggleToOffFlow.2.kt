package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend inline fun AtvSettingsSwitchListener.toggleToOffFlow(menuVideoState: ProfileSwitchMenuLayout) {
    val result = processRequest { toggleToOffRequest() }
    result.onSuccess { toggleToOffSuccess(menuVideoState) }
        .onFailure {
            // Only the failure path is moved to the main dispatcher here; toggleToOffSuccess runs
            // on the caller's context.
            withContext(Dispatchers.Main) {
                toggleToOffFailure(menuVideoState)
            }
        }
}
