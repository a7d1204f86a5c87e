/*
 * After a successful coin request, puts the SelfCoinInfo into selfCoinsState and then clears
 * writeOffState, with both writes in one main-dispatcher block.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.SelfCoinInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun requestSelfCoinsSuccess(info: SelfCoinInfo) {
        withContext(Dispatchers.Main) {
            selfCoinsState.value = info
            writeOffState.value = false
        }
    }
