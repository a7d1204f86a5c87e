/*
 * Asks the API to set chatUpEnable to 0, which turns off the stranger message filter.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.OrderByAliInfo

suspend fun ToggleToOffRequest(): ApiResult<OrderByAliInfo> {
    return getApi().updateChatUpEnable(0)
}
