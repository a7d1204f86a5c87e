/*
 * Sends gender and code through api.selectGender and returns its result unchanged.
 */
package az.tas.maple

import az.tas.maple.model.ApiResult

suspend fun submitGender(gender: Int, code: String): ApiResult<Any> {
    return api.selectGender(gender, code)
}
