/*
 * Submits a video price through api.setVideoPe and, only on success, passes the price and the
 * result to setVideoPriceInfo.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

suspend fun AtvSetPrice.requestSetVideo(price: Int) {
    val result = processRequest {
        api.setVideoPe(price)
    }

    result.onSuccess {
        setVideoPriceInfo(price, result)
    }
    // Runs whether or not the request succeeded, so loading stops in both cases.
    withContext(Dispatchers.Main) {
        stopVideoLoading()
    }
}
