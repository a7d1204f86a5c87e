/*
 * Returns the app-configuration result from the shared api object unchanged.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.AppConfigInfo

suspend fun fetchAppConfigs(): ApiResult<AppConfigInfo> {
    return api.appConfigs()
}
