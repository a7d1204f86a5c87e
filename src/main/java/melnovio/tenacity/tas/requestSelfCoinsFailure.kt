/*
 * Clears writeOffState on the main dispatcher after a failed coin request, and leaves
 * selfCoinsState holding its previous value.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfCoinInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun requestSelfCoinsFailure(result: ApiResult<SelfCoinInfo>) {
        withContext(Dispatchers.Main) {
            writeOffState.value = false
        }
    }
