/*
 * After a successful filter-off request, this hides the loading indicator, re-enables the switch,
 * refreshes self info and shows the switch off.
 */
package az.tas.maple.content

import android.view.View

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.requestRefreshSelfInfo

suspend fun ToggleToOffApplyStatus(item: ProfileSwitchMenuLayout, activity: FilterMessageSwitchListener) {
    item.loadingSwitch.visibility = View.GONE
    item.switchView.setEnabled(true)
    requestRefreshSelfInfo()
    activity.applySwitchState(false)
}
