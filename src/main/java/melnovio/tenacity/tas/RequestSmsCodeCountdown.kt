/*
 * Resets SMS-code requesting state on Main, then starts the countdown.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestSmsCodeCountdown() {
    withContext(Dispatchers.Main) { smsCodeRequestingReset() }
    startSmsCodeCountdown()
}
