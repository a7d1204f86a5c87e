/*
 * Clears the signing-in flag once a sign-in attempt fails.
 */
package melnovio.tenacity.tas

internal fun failureSigningInReset() {
    signingInState.value = false
}
