/*
 * Passes the given token to the API's flashMobileLogin call and returns its result unchanged.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignInInfo

suspend fun signInByShanYanRequest(token: String): ApiResult<SignInInfo> {
    return api.flashMobileLogin(token)
}
