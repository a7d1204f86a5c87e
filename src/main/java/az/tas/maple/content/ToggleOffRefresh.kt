/*
 * Finishes a successful off request: hides the loader, re-enables the switch, asks for fresh self
 * info and marks the toggle off.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.requestRefreshSelfInfo

fun toggleOffRefresh(layout: ProfileSwitchMenuLayout, settings: SettingsActivity.ToggleHandler) {
    layout.loadingSwitch.visibility = View.GONE
    layout.switchView.isEnabled = true
    requestRefreshSelfInfo()
    settings.setToggleState(false)
}
