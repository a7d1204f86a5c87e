/*
 * Handles the result of sending a text message. On error it shows a tip with the error code and
 * message. On success it pushes the sent message to RtmSDK.messageFlow, then on an IO coroutine
 * calls api.chatSendMessage with userId, content and the message id, and hands the result, message
 * and view model to handleSendTextSuccess or handleSendTextFailure. A null message does nothing.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

import core.RtmSDK
import core.getIoScope
import core.showTip

import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 发送文本消息的回调。
 *
 * @param userId 对方用户ID
 * @param content 消息内容
 * @param viewModel ViewModel实例
 */
class SendTextMessageCallback(
    private val userId: Int,
    private val content: String,
    private val viewModel: ChatViewModel
) : IRongCoreCallback.ResultCallback<Message>() {
    /**
     * 消息发送失败的回调方法。
     *
     * @param errorCode 错误码
     */
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
        // 消息发送失败
        showTip("消息发送失败[${errorCode.code}#${errorCode.message}]")
    }

    /**
     * 消息发送成功的回调方法。
     *
     * @param message 发送成功的消息对象
     */
    override fun onSuccess(message: Message?) {
        message?.let {
            val messageId = it.messageId
            // 消息发送成功
            RtmSDK.messageFlow.value = it
            getIoScope().launch(Dispatchers.IO) {
                processRequest {
                    api.chatSendMessage(userId, 0, content, messageId)
                        .onSuccess {
                            // Inside these lambdas it is the request result, not the sent Message,
                            // so the message is passed by its own name.
                            handleSendTextSuccess(it, message, viewModel)
                        }
                        .onFailure {
                            handleSendTextFailure(it, message, viewModel)
                        }
                }
            }
        }
    }
}
