/*
 * Forwards the four binding fields in the same order to api.bindAli and returns its ApiResult
 * unchanged.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ApiResult

internal suspend fun bindAliRequest(realName: String,
                        idCard: String,
                        ali: String,
                        phone: String): ApiResult<Any> =
    api.bindAli(realName, idCard, ali, phone)
