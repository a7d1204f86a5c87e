/*
 * Switches to the main dispatcher, then passes the loaded config to applyAppConfig.
 */
package az.tas.maple

import az.tas.maple.model.AppConfigInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onAppConfigLoaded(info: AppConfigInfo) = withContext(Dispatchers.Main) {
    applyAppConfig(info)
}
