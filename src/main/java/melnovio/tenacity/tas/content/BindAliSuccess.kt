/*
 * Calls refreshAccount and then clears aliBinding, both on the main dispatcher.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.refreshAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 请求成功
internal suspend fun AtvAuth.onBindAliSuccess() = withContext(Dispatchers.Main) {
    refreshAccount();
    aliBinding.value = false
}
