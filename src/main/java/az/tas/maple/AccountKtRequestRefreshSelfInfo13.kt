/*
 * On failure, clears the refreshing flag on the main dispatcher without reading res.
 */
package az.tas.maple

import az.tas.maple.model.AccountInfo
import az.tas.maple.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onSelfInfoFailed(res: ApiResult<AccountInfo>) = withContext(
    Dispatchers.Main) {
    stopRefreshing()
}
