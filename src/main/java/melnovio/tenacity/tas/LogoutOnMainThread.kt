/*
 * Runs restartToLogin on the main dispatcher, then resumes the caller's context.
 */
package melnovio.tenacity.tas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun logoutOnMainThread() {
    withContext(Dispatchers.Main) {
        restartToLogin()
    }
    return
}
