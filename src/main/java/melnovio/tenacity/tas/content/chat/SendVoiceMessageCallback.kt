/*
 * Handles the result of sending a voice message. On success it publishes the message to
 * RtmSDK.messageFlow and runs the view model's follow-up on an IO coroutine. On error it shows a
 * tip with the code and message.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import core.RtmSDK
import core.getIoScope
import core.showTip
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message
import java.io.File

/**
 * 发送语音消息
 */
class SendVoiceMessageCallback(
    private val voiceInfo: Pair<File, Int>,
    private val duration: Int,
    private val viewModel: ChatViewModel
) : IRongCoreCallback.ResultCallback<Message>() {
    override fun onSuccess(messageModel: Message?) {
        // A null result is ignored.
        val message = messageModel ?: return
        val messageId = message.messageId
        RtmSDK.messageFlow.value = message
        // The follow-up runs on the IO dispatcher, off the callback's thread.
        getIoScope().launch(Dispatchers.IO) {
            viewModel.sendVoiceMessageOnSuccess(voiceInfo, duration, messageId, message)
        }
    }

    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
        showTip("消息发送失败[${errorCode.code}#${errorCode.message}]")
    }
}
