/*
 * Clears the SMS-requesting flag when a code result arrives, whatever the result holds, and unlike
 * finishSmsRequest starts no countdown.
 */
package az.tas.maple

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.ApiResult

internal suspend fun onSmsCodeResult(@Suppress("UNUSED_PARAMETER") result: ApiResult<Any>) {
    eT.mM(h.mM()) {
        smsRequestingLive.value = false
    }
}
