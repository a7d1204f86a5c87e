/*
 * Wraps a server reply whose code 0 means success, and adds callbacks that act on it.
 * processRequest runs a request, reacts to codes 4000 and 4022 or else shows the server message,
 * and turns thrown errors into results. Callers then chain onSuccess, onFailure and onFinally.
 * Each returns the same result, so the order of the chain sets the order of the actions.
 */
package az.tas.maple.model

import az.tas.maple.content.requireSignInPage
import core.showMessage
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

data class ApiResult<T>(
    val code: Int?,
    val message: String?,
    val serverTime: Long?,
    val data: T?
)

suspend fun <T> ApiResult<T>.onFailure(
    action: suspend (ApiResult<T>) -> Unit,
) = apply {
    /**
     * A null code also counts as failure.
     */
    if (code == null || code != 0) {
        action(this)
    }
}

suspend fun <T> ApiResult<T>.onFinally(
    action: suspend (ApiResult<T>) -> Unit,
) = apply {
    action(this)
}

suspend fun <T> ApiResult<T>.onSuccess(
    action: suspend (T?) -> Unit,
) = apply {
    if (code != null && code == 0) {
        action(data)
    }
}

suspend fun <T> processRequest(block: suspend () -> ApiResult<T>): ApiResult<T> {
    try {
        return block().apply {
            // Side effects only: the result is returned unchanged, whatever the code.
            when (code) {
                4000 -> {
                    //未登录
                    requireSignInPage()
                }
                4022 -> {
                    "账号已注销".showMessage()
                }
                0 -> {
                }
                else -> {
                    message?.let { it.toString().trim().showMessage() }
                }
            }
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        e.printStackTrace()
        // HTTP errors keep their status as code and show a message; cancellation is rethrown; any
        // other throwable becomes code 1, which onFailure treats as failure.
        return if (e is HttpException) {
            e.message().showMessage()
            ApiResult(e.code(), e.message, null, null)
        } else
            ApiResult(1, e.message, null, null)
    }

}
