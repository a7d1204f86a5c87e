/*
 * Turns a profile switch off through a request and then settles the switch's UI from the outcome.
 * Both flows wrap the request in processRequest and branch with onSuccess and onFailure. The
 * private flow does all its UI work on Dispatchers.Main. The listener flow moves to Main only for
 * failure and hands success to ToggleToOffDone.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 流程入口
 */
private suspend fun CoroutineScope.toggleToOffFlow(menuNobleFilterMessage: ProfileSwitchMenuLayout, listener: FilterMessageSwitchListener) {
    processRequest {
        toggleToOffFilterRequest()
    }.onSuccess {
        // On success the switch ends unchecked, matching the off state, with the spinner hidden
        // and input enabled again.
        withContext(Dispatchers.Main) {
            menuNobleFilterMessage.apply {
                loadingSwitch.visibility = View.GONE
                switchView.isEnabled = true
                switchView.isChecked = false
            }
        }
    }.onFailure {
        withContext(Dispatchers.Main) {
            menuNobleFilterMessage.apply {
                loadingSwitch.visibility = View.GONE
                switchView.isEnabled = true
                // Failure passes true so the listener shows the switch as still on.
                listener.updateSwitchViews(true)
            }
        }
    }
}

internal suspend inline fun MenuSwitchListener.toggleToOffFlow(menuVideoState: ProfileSwitchMenuLayout) {
    val result = processRequest { ToggleToOffRequest() }
    // The result value goes to the done handler, which also gets this listener.
    result.onSuccess { ToggleToOffDone(menuVideoState, this@toggleToOffFlow)(it) }
        .onFailure {
            // The failure UI is built and run on the main thread.
            withContext(Dispatchers.Main) {
                ToggleToOffFailedUi(menuVideoState, this@toggleToOffFlow)(this)
            }
        }
}
