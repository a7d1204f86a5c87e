package core

import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignalTokenInfo

/**
 * Returns the ApiResult as is; callers handle both success and failure.
 */
suspend fun fetchSignalToken(): ApiResult<SignalTokenInfo> {
    return getUserApi().getSignalToken()
}
