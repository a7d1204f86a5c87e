/*
 * Helpers for ApiResult. processRequest runs a request, reacts to its code and turns thrown errors
 * into a result. The chainable onSuccess, onFailure and onFinally extensions each return the same
 * result. A code of 0 is success, and null or any other code is failure.
 */
@file:JvmName("ApiResultKt")

package melnovio.tenacity.tas.model

import melnovio.tenacity.tas.content.requireSignInPage

import core.showTip

import retrofit2.HttpException

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun <T> ApiResult<T>.onFailure(
    action: suspend (ApiResult<T>) -> Unit
): ApiResult<T> {
    val result = this
    if (result.code == null || result.code != 0) {
        action(result)
    }
    return result
}

internal suspend fun <T> ApiResult<T>.onSuccess(
    action: suspend (T?) -> Unit
): ApiResult<T> {
    val result = this
    if (result.code != null && result.code == 0) {
        action(result.data)
    }
    return result
}


internal suspend fun <T> ApiResult<T>.onFinally(
    action: suspend (ApiResult<T>) -> Unit
): ApiResult<T> {
    val result = this
    action(result)
    return result
}


internal suspend fun <T> processRequest(
    request: suspend () -> ApiResult<T>
): ApiResult<T> {
    try {
        val result = request()

        // 4000 opens the sign-in page, 0 and 4005 stay silent, and any other code shows the
        // trimmed message as a tip when one is present.
        when(result.code) {
            4000 -> { requireSignInPage() }
            0, 4005 -> {  }
            else -> result.message?.let { showTip(it.toString().trim()) }
        }
        return result
    }
    catch (e: Throwable) {
        // Cancellation is rethrown so it still propagates instead of becoming a failed result.
        if (e is CancellationException) throw e
        e.printStackTrace()
        // HTTP errors keep their status, such as 404, and any other error gets code 1, so
        // onFailure fires.
        val code = if(e is HttpException) {
            e.code()
        }
        else { 1 }
        if(e is HttpException) {
            showTip(e.message())
        }

        return ApiResult(code, e.message, null, null)
    }
}
