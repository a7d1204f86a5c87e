/*
 * Clears the SMS-code-requesting flag on the main thread.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun smsCodeRequestingReset() {
    withContext(Dispatchers.Main) { smsCodeRequestingState.value = false }
}
