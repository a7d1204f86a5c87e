/*
 * On a failed sign-in request, switches to the main thread and clears the signing-in flag there.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleSignInFailure(result: ApiResult<AccountInfo>) {
    withContext(Dispatchers.Main) { failureSigningInReset() }
}
