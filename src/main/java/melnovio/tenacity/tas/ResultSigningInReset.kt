/*
 * Clears the signing-in flag once a sign-in result arrives.
 */
package melnovio.tenacity.tas

internal fun resultSigningInReset() {
    signingInState.value = false
}
