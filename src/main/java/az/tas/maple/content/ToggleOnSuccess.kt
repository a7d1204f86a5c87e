/*
 * Runs toggleOnRefresh on the main thread after a successful on request, because it changes the
 * switch and loader views.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleOnSuccess(
    layout: ProfileSwitchMenuLayout,
    settings: SettingsActivity.ToggleHandler,
    result: Any?
) {
    withContext(Dispatchers.Main) {
        toggleOnRefresh(layout, settings)
    }
}
