/*
 * Submits a voice price through api.setVoicePe. On success it writes the price into the nowVideoPe
 * field of voicePriceInfo on the main thread, and afterwards clears setPriceLoading.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

suspend fun AtvSetPrice.requestSetVoice(price: Int) {
    val result = processRequest {
        api.setVoicePe(price)
    }

    result.onSuccess {
        withContext(Dispatchers.Main) {
            // When voicePriceInfo holds null, ?.copy yields null, so the price is not recorded.
            voicePriceInfo.value = voicePriceInfo.value?.copy(nowVideoPe = price)
        }
    }
    // Runs whether or not the request succeeded, so the loading flag is cleared in both cases.
    withContext(Dispatchers.Main) {
        setPriceLoading.value = false
    }
}
