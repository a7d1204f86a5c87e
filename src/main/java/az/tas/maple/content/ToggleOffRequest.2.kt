/*
 * Sends the off request as api.updateSetting(2, 1) and returns its result.
 */
package az.tas.maple.content

import az.tas.maple.api

suspend fun toggleOffRequest() = api.updateSetting(2, 1)
