/*
 * Reports a sent video message to the server and updates it locally. On success it sets
 * viewModel.loadingState to false on the main dispatcher and then marks the message SENT. On
 * failure it marks the message FAILED first. Either status is saved through
 * updateMessageSentStatusSuspend.
 */
package melnovio.tenacity.tas.content.chat

import android.util.Log

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SendMessageInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.api

import io.rong.imlib.model.Message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 发送视频消息请求。
 *
 * @param userId 对方用户ID
 * @param videoUrl 视频URL
 * @param messageId 消息ID
 * @param message 视频消息对象
 * @param viewModel ViewModel实例
 */
suspend fun sendVideoMessageRequest(
    userId: Int,
    videoUrl: String,
    messageId: Int,
    message: Message,
    viewModel: ChatViewModel
): ApiResult<SendMessageInfo> {
    return api.chatSendMessage(userId, 3, videoUrl, messageId).onSuccess {
        // 消息发送成功
        withContext(Dispatchers.Main) {
            viewModel.loadingState.value = false
        }
        message.sentStatus = Message.SentStatus.SENT
        updateMessageSentStatusSuspend(message)
    }
        .onFailure {
            message.sentStatus = Message.SentStatus.FAILED
            updateMessageSentStatusSuspend(message)
            // 消息发送失败
            withContext(Dispatchers.Main) {
                // Only code 4005 logs and sets loadingState to true; any other failure leaves
                // loadingState unchanged.
                if (it.code == 4005) {
                    Log.e("sendMessage", "sendVideoMessage onFailure ${it.code}")
                    viewModel.loadingState.value = true
                }
            }
        }
}
