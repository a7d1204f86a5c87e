/*
 * Issues the api calls that switch settings on, each passing 1 as its first or enable argument.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo

private suspend fun toggleToOnFilterRequest(): ApiResult<OrderByAliInfo> = api.noblePrivacySet(1)

/**
 * The return type is inferred from preventHarassSet.
 */
internal suspend inline fun MenuSwitchListener.toggleToOnRequest() = api.preventHarassSet(1, 0)

suspend fun toggleToOnRequest(): ApiResult<Any> {
   return api.setInvisibleMode(enable = 1)
}
