package melnovio.tenacity.tas

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext
import melnovio.tenacity.tas.model.ApiResult

suspend fun handleSmsCodeResult(result: ApiResult<Any>) {
    // Clears the requesting flag on the main dispatcher for any result.
    withContext(Dispatchers.Main) { getSmsCodeRequestingState().value = false }
}
