/*
 * Clears setPriceLoading on the main thread, so background coroutines may call it.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 停止加载视频的协程函数
internal suspend fun AtvSetPrice.stopVideoLoading() {
    withContext(Dispatchers.Main) {
        setPriceLoading.value = false
    }
}
