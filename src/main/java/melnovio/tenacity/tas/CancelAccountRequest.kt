/*
 * Suspending wrapper that returns the shared api's cancel-account result unchanged.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult

internal suspend fun cancelAccountRequest(): ApiResult<Any?> {
    return api.cancelAccount()
}
