/*
 * Asks the API to send a registration SMS code to the given phone.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult

internal suspend fun smsCodeRequest(phone: String): ApiResult<Any> {
    return api.registerSendSmsCode(phone)
}
