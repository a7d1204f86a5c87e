/*
 * Clears the sign-in loading flag. resetSignInLoading also reaches it.
 */
package az.tas.maple

internal fun finishSignInLoading() {
    signInLoadingLive.value = false
}
