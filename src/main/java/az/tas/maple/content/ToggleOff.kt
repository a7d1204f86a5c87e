/*
 * Starts the background request that switches video off and passes its outcome to the success or
 * failure handler.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

fun SettingsActivity.ToggleHandler.toggleToOff(layout: ProfileSwitchMenuLayout) {
    launchIO {
        // Success receives the result value, and failure receives the ApiResult.
        processRequest { requestVideoOff() }
            .onSuccess { toggleOffSuccess(layout, this@toggleToOff, it) }
            .onFailure { toggleOffFailure(layout, this@toggleToOff, it) }
    }
}
