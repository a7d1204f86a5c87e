/*
 * Switches to the main dispatcher and sets refreshingState to false; the caller suspends until
 * that is done.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult

suspend fun finishRefresh(result: ApiResult<AccountInfo>) {
    withContext(Dispatchers.Main) {
        refreshingState.setValue(false)
    }
}
