/*
 * Stores the signed-in account, then routes on the main thread using that same account.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.tas.model.AccountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveSignedInAccount(info: AccountInfo?) {
    setSelfInfo(info)
    withContext(Dispatchers.Main) { signInRouting(info) }
}
