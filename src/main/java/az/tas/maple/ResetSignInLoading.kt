/*
 * Forwards to finishSignInLoading. The sign-in failure path calls it.
 */
package az.tas.maple

internal fun resetSignInLoading() {
    finishSignInLoading()
}
