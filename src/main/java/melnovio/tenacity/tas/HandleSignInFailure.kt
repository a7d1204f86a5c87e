/*
 * Ends a failed sign-in by clearing the signing-in flag on the main dispatcher; the result is
 * ignored.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignInInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleSignInFailure(result: ApiResult<SignInInfo>) {
    withContext(Dispatchers.Main) {
        signingInState.value = false
    }
}
