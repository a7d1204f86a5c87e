/*
 * Restores the message-filter switch after it is turned off: it hides the loading indicator,
 * re-enables the switch, refreshes the account, then redraws the labels in the off state.
 */
package melnovio.tenacity.tas.content

import androidx.core.view.isGone
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.toggleToOffFinish(
    menuNobleFilterMessage: ProfileSwitchMenuLayout,
    listener: FilterMessageSwitchListener
) {
    menuNobleFilterMessage.loadingSwitch.isGone = true
    menuNobleFilterMessage.switchView.isEnabled = true
    refreshAccount()
    listener.updateSwitchViews(false)
}
