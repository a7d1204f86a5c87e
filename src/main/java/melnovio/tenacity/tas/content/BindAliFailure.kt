package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 请求失败
internal suspend fun AtvAuth.onBindAliFailure() = withContext(Dispatchers.Main) {
    // Same reset as on success, but account info is not refreshed.
    aliBinding.value = false
}
