/*
 * Sends the phone number and code to the sign-in API.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult
import az.tas.maple.model.SignInInfo

internal suspend fun signInRequest(phone: String, code: String): ApiResult<SignInInfo> =
    api.signIn(phone, code)
