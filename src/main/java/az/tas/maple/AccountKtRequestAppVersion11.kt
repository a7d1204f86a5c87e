/*
 * Fetches app config through api and returns its ApiResult unchanged.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult
import az.tas.maple.model.AppConfigInfo

suspend fun loadAppConfig(): ApiResult<AppConfigInfo> {
    return api.getAppConfig()
}
