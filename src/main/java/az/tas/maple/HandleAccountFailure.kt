/*
 * When the account lookup fails, this ends sign-in loading inside the Dispatchers.mM() context.
 * The failed result is never read.
 */
package az.tas.maple

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult

internal suspend fun handleAccountFailure(result: ApiResult<AccountInfo>) {
    withContext(Dispatchers.mM()) {
        finishSignInLoading()
    }
}
