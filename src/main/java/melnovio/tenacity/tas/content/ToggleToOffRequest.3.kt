package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.api

/**
 * Sends privacy = 0 and returns the ApiResult unchanged for the caller to inspect.
 */
suspend fun toggleToOffRequest(): ApiResult<OrderByAliInfo> =
    api.noblePrivacySet(privacy = 0)
