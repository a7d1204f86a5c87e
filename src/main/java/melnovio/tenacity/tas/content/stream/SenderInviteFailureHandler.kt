/*
 * Switches to the main dispatcher, runs the invite-failure cleanup there and suspends until it
 * finishes.
 */
package melnovio.tenacity.tas.content.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun senderInviteFailureHandler(userId: Int) {
    withContext(Dispatchers.Main) {
        senderInviteMainBlock(userId)
    }
}
