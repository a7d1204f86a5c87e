/*
 * Thin API wrappers: phone-and-code login, and an internal overload that fetches the account for a
 * sign-in's id.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignInInfo

suspend fun signInRequest(phone: String, code: String): ApiResult<SignInInfo> {
    return api.login(phone, code)
}

internal suspend fun signInRequest(info: SignInInfo): ApiResult<AccountInfo> {
    return api.selfUserInfo(info.id)
}
