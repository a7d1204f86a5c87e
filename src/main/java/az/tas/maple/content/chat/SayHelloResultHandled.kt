/*
 * Ends the greeting's sending state on the main dispatcher, never showing the confirmation toast.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sayHelloResultHandled(result: ApiResult<Any>) {
    withContext(Dispatchers.Main) {
        sayHelloSendingFinished(false)
    }
}
