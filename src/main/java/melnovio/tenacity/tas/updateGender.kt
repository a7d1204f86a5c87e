/*
 * Sends gender and code together in one api call, returning its result.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult

suspend fun updateGender(gender: Int, code: String): ApiResult<Any> {
    return api.updateGenderAndInviteCode(gender, code)
}
