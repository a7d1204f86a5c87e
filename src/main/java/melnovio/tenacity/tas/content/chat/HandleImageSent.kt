/*
 * Finishes a successful image send: clears the sending flag on the main dispatcher, then, back on
 * the caller's dispatcher, marks the message SENT and stores that status.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.SendMessageInfo
import io.rong.imlib.model.Message

/**
 * 处理图片发送成功的回调
 *
 * 切换到主线程重置发送状态，然后标记消息为已发送并更新消息发送状态
 */
internal suspend fun ChatViewModel.handleImageSent(message: Message, info: SendMessageInfo?) {
    withContext(Dispatchers.Main) {
        clearImageSendingState(this)
    }
    message.sentStatus = Message.SentStatus.SENT
    updateMessageSentStatusSuspend(message)
}
