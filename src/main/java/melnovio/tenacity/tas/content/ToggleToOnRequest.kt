package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.OrderByAliInfo

/**
 * Suspends for noblePrivacySet(1) and returns its ApiResult as is.
 */
private suspend fun toggleToOnRequest(): ApiResult<OrderByAliInfo> = api.noblePrivacySet(1)
