/*
 * Asks the API to send an SMS code to the phone. The response payload is untyped.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult

internal suspend fun smsCodeRequest(phone: String): ApiResult<Any> =
    api.sendSmsCode(phone)
