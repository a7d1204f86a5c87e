/*
 * Finishes a successful on request on the main thread: hides the loader, re-enables the switch,
 * refreshes self info and marks the toggle on.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.requestRefreshSelfInfo

fun toggleOnRefresh(layout: ProfileSwitchMenuLayout, settings: SettingsActivity.ToggleHandler) {
    layout.loadingSwitch.visibility = View.GONE
    layout.switchView.isEnabled = true
    requestRefreshSelfInfo()
    settings.setToggleState(true)
}
