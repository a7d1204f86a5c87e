/*
 * Handles a successful off request by running toggleOffRefresh on the main thread, where its
 * switch and loader views must be changed.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleOffSuccess(
    layout: ProfileSwitchMenuLayout,
    settings: SettingsActivity.ToggleHandler,
    result: Any?
) {
    withContext(Dispatchers.Main) {
        toggleOffRefresh(layout, settings)
    }
}
