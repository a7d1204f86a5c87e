/*
 * Sends a new text-chat price through processRequest and, on success, writes it into chatPriceInfo
 * on the main thread.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

// 请求设置文本消息价格的协程函数
internal suspend fun AtvSetPrice.requestSetText(newPrice: Int) {
    val result = processRequest { api.setChatPe(newPrice) }
    result.onSuccess {
        // 请求成功后切换到主线程更新价格信息
        withContext(Dispatchers.Main) {
            // A null chatPriceInfo stays null, because the safe call skips the copy.
            chatPriceInfo.value = chatPriceInfo.value?.copy(nowChatPe = newPrice)
        }
    }
    // This sits outside onSuccess, so loading ends even when the request fails.
    withContext(Dispatchers.Main) {
        setPriceLoading.value = false
    }
}
