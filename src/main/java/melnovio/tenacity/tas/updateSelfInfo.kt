/*
 * Sets selfInfoState and clears refreshingState on the main dispatcher, then hands the same info
 * to setSelfInfo.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.AccountInfo

suspend fun updateSelfInfo(info: AccountInfo) {
    withContext(Dispatchers.Main) {
        selfInfoState.setValue(info)
        refreshingState.setValue(false)
    }
    setSelfInfo(info)
}
