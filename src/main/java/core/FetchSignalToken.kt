/*
 * Suspends while the shared api client requests a signal token, and returns its ApiResult
 * unchanged for the caller.
 */
package core

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignalTokenInfo

suspend fun fetchSignalToken(): ApiResult<SignalTokenInfo> {
    return api.getSignalToken()
}
