package melnovio.tenacity.tas.content

import android.view.View
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.refreshAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun toggleToOnSuccess(info: OrderByAliInfo, menuNobleFilterMessage: ProfileSwitchMenuLayout, listener: SwitchStateListener) {
    // Touches views, so it runs on the main thread.
    withContext(Dispatchers.Main) {
        menuNobleFilterMessage.apply {
            loadingSwitch.visibility = View.GONE
            switchView.isEnabled = true
            // The account is refreshed before the listener is told the switch is on.
            refreshAccount()
            listener.applySwitchState(true)
        }
    }
}
