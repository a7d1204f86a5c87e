/*
 * Clears the SMS-requesting flag inside an eT.mM(h.mM()) block, then starts the countdown; the
 * result argument is not read.
 */
package az.tas.maple

import az.tas.maple.hc.eT
import az.tas.maple.hc.h

internal suspend fun finishSmsRequest(@Suppress("UNUSED_PARAMETER") result: Any?) {
    eT.mM(h.mM()) {
        smsRequestingLive.value = false
    }
    startCountdown()
}
