/*
 * Publishes the loaded config by assigning it to appConfigLive's value.
 */
package az.tas.maple

import az.tas.maple.model.AppConfigInfo

internal suspend fun applyAppConfig(info: AppConfigInfo ) {
    appConfigLive.value = info
}
