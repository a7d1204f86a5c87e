/*
 * Copies newPrice into videoPriceInfo on the main thread, leaving a null value unchanged.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新视频价格信息的协程函数
internal suspend fun AtvSetPrice.setVideoPriceInfo(newPrice: Int, result: Any) {
    withContext(Dispatchers.Main) {
        videoPriceInfo.value = videoPriceInfo.value?.copy(nowVideoPe = newPrice)
    }
}
