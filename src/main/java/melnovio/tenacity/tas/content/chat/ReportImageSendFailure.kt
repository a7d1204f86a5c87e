/*
 * Handles a failed image-send result: for code 4005 it logs the code and sets loadingState to
 * true, the reverse of clearImageSendingState.
 */
package melnovio.tenacity.tas.content.chat

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SendMessageInfo

/** 处理图片发送失败；错误码为 4005 时记录日志并设置发送状态 */
internal suspend fun ChatViewModel.reportImageSendFailure(result: ApiResult<SendMessageInfo>, scope: CoroutineScope) {
    // Every other code is ignored.
    if (result.code == 4005) {
        Log.e("sendMessage", "sendImageMessage onFailure ${result.code}")
        loadingState.setValue(true)
    }
}
