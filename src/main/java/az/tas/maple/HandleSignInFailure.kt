/*
 * When the sign-in call fails, this resets sign-in loading inside the Dispatchers.mM() context
 * without inspecting the result.
 */
package az.tas.maple

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.SignInInfo

internal suspend fun handleSignInFailure(result: ApiResult<SignInInfo>) {
    withContext(Dispatchers.mM()) {
        resetSignInLoading()
    }
}
