/*
 * Writes a log line, then sends the video-on request inside launchIO and passes its outcome to the
 * on success or failure handler.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

fun SettingsActivity.ToggleHandler.toggleToOn(layout: ProfileSwitchMenuLayout) {
    logger(TAG) { "AtvSettings toggleToOn video" }
    launchIO {
        processRequest { requestVideoOn() }
            .onSuccess { toggleOnSuccess(layout, this@toggleToOn, it) }
            .onFailure { toggleOnFailure(layout, this@toggleToOn, it) }
    }
}
