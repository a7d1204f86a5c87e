/*
 * Marks SMS-code requesting as over by setting smsCodeRequestingState false on the main
 * dispatcher.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.ApiResult

suspend fun handleSmsCodeResult(result: ApiResult<Any>) {
    withContext(Dispatchers.Main) { smsCodeRequestingState.value = false }
}
