/*
 * When the off request fails, this switches to the main thread and puts the switch back to on,
 * with the loading indicator hidden.
 */
package az.tas.maple.content

import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleOffFailure(
    layout: ProfileSwitchMenuLayout,
    settings: SettingsActivity.ToggleHandler,
    error: ApiResult<Any>
) {
    withContext(Dispatchers.Main) {
        toggleOffRevert(layout, settings)
    }
}
