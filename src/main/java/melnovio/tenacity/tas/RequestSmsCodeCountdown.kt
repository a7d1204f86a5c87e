package melnovio.tenacity.tas

import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.pc.withContext

/**
 * Preparation runs on the main dispatcher before the countdown starts; the countdown then runs on
 * the caller's context.
 */
suspend fun requestSmsCodeCountdown() {
    withContext(Dispatchers.Main) { prepareSmsCodeRequest() }
    startSmsCountdown()
}
