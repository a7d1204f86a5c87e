/*
 * Clears faceBinding on the main dispatcher without refreshing the account.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 请求失败
internal suspend fun AtvAuth.onBindFaceFailure() = withContext(Dispatchers.Main) {
    faceBinding.value = false
}
