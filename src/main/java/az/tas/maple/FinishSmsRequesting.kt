/*
 * Clears the flag that marks an SMS code request as in progress.
 */
package az.tas.maple

internal fun finishSmsRequesting() {
    smsRequestingLive.value = false
}
