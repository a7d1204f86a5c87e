/*
 * Clears the signing-in flag on the main thread once a sign-in result is handled, whatever it
 * holds.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SignInInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleSignInResult(result: ApiResult<SignInInfo>) {
    withContext(Dispatchers.Main) { resultSigningInReset() }
}
