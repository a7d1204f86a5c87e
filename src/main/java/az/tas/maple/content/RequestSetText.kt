/*
 * Sends the text price through processRequest, puts the new chatTextPrice into the cached
 * chatPriceInfo on success, then passes false to savingState whatever the outcome.
 */
package az.tas.maple.content

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest

suspend fun GirlSetPriceActivity.requestSetText(price: Int) {
    val result = processRequest {
        requestSetTextResult(price)
    }

    result.onSuccess {
        // switch context before updating the cached price info
        eT.mM(h.mM()) {
            // A null cached value stays null, since no new info is built here.
            chatPriceInfo.jK(chatPriceInfo.eT()?.copy(
                chatTextPrice = price
            ))
        }
    }

    eT.mM(h.mM()) {
        savingState.jK(false)
    }
}
