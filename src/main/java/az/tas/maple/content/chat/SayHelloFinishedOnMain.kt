/*
 * Runs sayHelloSendingFinished on the main dispatcher, so the flag reset and optional toast happen
 * there.
 */
package az.tas.maple.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sayHelloFinishedOnMain(tip: Boolean) {
    withContext(Dispatchers.Main) {
        sayHelloSendingFinished(tip)
    }
}
