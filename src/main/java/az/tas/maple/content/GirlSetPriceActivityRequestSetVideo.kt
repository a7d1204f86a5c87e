/*
 * Sends the video price through processRequest, and its onSuccess block passes jK a copy of the
 * video price info carrying the new price.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun GirlSetPriceActivity.requestSetVideo(price: Int) {
    processRequest {
        api.setVideoPrice(price)
    }.onSuccess {
        withContext(Dispatchers.mM()) {
            videoPriceInfoOf().let { it.jK(it.eT()?.copy(price = price)) }
        }
    }

    // This call sits outside onSuccess, so false is passed whether or not that block ran.
    withContext(Dispatchers.mM()) {
        savingStateOf().jK(false)
    }
}
