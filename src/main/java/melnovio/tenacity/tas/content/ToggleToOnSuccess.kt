/*
 * Settles a profile switch after a successful turn-on request. Each variant moves to
 * Dispatchers.Main, hides the loading spinner, re-enables the switch and calls refreshAccount.
 * Only after that does it report true to its listener or owner.
 */
package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.refreshAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun toggleToOnSuccess(info: OrderByAliInfo, menuNobleFilterMessage: ProfileSwitchMenuLayout, listener: FilterMessageSwitchListener) {
    withContext(Dispatchers.Main) {
        menuNobleFilterMessage.apply {
            loadingSwitch.visibility = View.GONE
            switchView.isEnabled = true
            // refreshAccount runs before the listener is told, so both happen together on the main
            // thread.
            refreshAccount()
            listener.updateSwitchViews(true)
        }
    }
}

internal suspend inline fun MenuSwitchListener.toggleToOnSuccess(menuVideoState: ProfileSwitchMenuLayout) {
    withContext(Dispatchers.Main) {
        menuVideoState.loadingSwitch.visibility = View.GONE
        menuVideoState.switchView.isEnabled = true
        refreshAccount()
        updateSwitchState(true)
    }
}

/**
 * This variant reports through the owner's applySwitchState rather than through a listener
 * receiver.
 */
suspend fun toggleToOnSuccess(menuOnlineState: ProfileSwitchMenuLayout, owner: OnlineSwitchListener) {
    withContext(Dispatchers.Main) {
        menuOnlineState.loadingSwitch.visibility = View.GONE
        menuOnlineState.switchView.isEnabled = true
        refreshAccount()
        // True marks the switch as on once the account has been refreshed.
        owner.applySwitchState(true)
    }
}
