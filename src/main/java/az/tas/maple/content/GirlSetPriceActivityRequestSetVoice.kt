/*
 * Does the same for voice prices as requestSetVideo does for video prices: the same request, the
 * same copy on success and the same final false flag, using voicePriceInfoOf.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun GirlSetPriceActivity.requestSetVoice(price: Int) {
    processRequest {
        api.setVoicePrice(price)
    }.onSuccess {
        withContext(Dispatchers.mM()) {
            // If eT() returns null, the safe call passes null to jK instead of a copy.
            voicePriceInfoOf().let { it.jK(it.eT()?.copy(price = price)) }
        }
    }

    withContext(Dispatchers.mM()) {
        savingStateOf().jK(false)
    }
}
