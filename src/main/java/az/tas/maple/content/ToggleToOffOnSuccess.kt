/*
 * Success branch of toggleToOff: it moves to the main dispatcher before view updates and applies
 * the off state through ToggleToOffApplyStatus.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.OrderByAliInfo

suspend fun ToggleToOffOnSuccess(
    it: OrderByAliInfo,
    item: ProfileSwitchMenuLayout,
    activity: FilterMessageSwitchListener
) {
    withContext(Dispatchers.Main) {
        ToggleToOffApplyStatus(item, activity)
    }
}
