/*
 * After a failed off request, this hides the loader, re-enables the switch and sets the toggle
 * back to on, without refreshing self info.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout

fun toggleOffRevert(layout: ProfileSwitchMenuLayout, settings: SettingsActivity.ToggleHandler) {
    layout.loadingSwitch.visibility = View.GONE
    layout.switchView.isEnabled = true
    settings.setToggleState(true)
}
