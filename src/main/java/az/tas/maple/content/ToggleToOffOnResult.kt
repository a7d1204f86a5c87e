/*
 * Failure branch of toggleToOff: it moves to the main dispatcher, since views are touched, and
 * restores the switch on through ToggleToOffApplyOnStatus.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByAliInfo

suspend fun ToggleToOffOnResult(
    it: ApiResult<OrderByAliInfo>,
    item: ProfileSwitchMenuLayout,
    activity: FilterMessageSwitchListener
) {
    withContext(Dispatchers.Main) {
        ToggleToOffApplyOnStatus(item, activity)
    }
}
