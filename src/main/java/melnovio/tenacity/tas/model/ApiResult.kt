/*
 * Response envelope holding a code, message, server time and generic payload, all nullable.
 */
package melnovio.tenacity.tas.model

data class ApiResult<T>(
    val code: Int?,
    val message: String?,
    val serverTime: Long?,
    val data: T?
)
