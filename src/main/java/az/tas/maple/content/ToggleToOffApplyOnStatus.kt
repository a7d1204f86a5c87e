/*
 * After a failed filter-off request, this hides the loading indicator, re-enables the switch and
 * sets it back on.
 */
package az.tas.maple.content

import android.view.View

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout

suspend fun ToggleToOffApplyOnStatus(item: ProfileSwitchMenuLayout, activity: FilterMessageSwitchListener) {
    item.loadingSwitch.visibility = View.GONE
    item.switchView.setEnabled(true)
    activity.applySwitchState(true)
}
