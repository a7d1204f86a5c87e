/*
 * Publishes the given configuration to appConfigState, switching to the main dispatcher for the
 * write.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.AppConfigInfo

suspend fun saveAppConfigs(info: AppConfigInfo) {
    withContext(Dispatchers.Main) {
        appConfigState.setValue(info)
    }
}
