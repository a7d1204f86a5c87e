/*
 * Sends an image in two stages. After the IM SDK accepts the local message, it is published on
 * RtmSDK.messageFlow, the file is uploaded, and the URL is posted to the chat API under the same
 * message id. On API failure the message is marked FAILED and reported.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.RtmSDK
import core.getIoScope
import core.showTip
import core.uploadFileToOSS
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendImageCallback(
    private val localImagePath: String,
    private val sizeInfo: Pair<Int?,Int?>,
    private val userId: Int,
    private val model: ChatViewModel,
): IRongCoreCallback.ResultCallback<Message>(){
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
        showTip("消息发送失败[${errorCode.code}#${errorCode.message}]")
    }

    override fun onSuccess(p0: Message?) {
        // A null message from the SDK is ignored, so nothing is uploaded.
        p0?.let { message->
            val messageId: Int = message.messageId
            RtmSDK.messageFlow.setValue(message)
            getIoScope().launch(Dispatchers.Main) {
                val url = uploadFileToOSS(File(localImagePath),true)
                // A null or empty upload URL ends here, with no status change and no report.
                if (url.isNullOrEmpty()) return@launch
                processRequest {
                    // The content is url#first#second. For example, sizeInfo (640, 480) gives
                    // "<url>#640#480", and a null size part is written as "null".
                    api.chatSendMessage(
                        userId,
                        1, // image message
                        "${url}#${sizeInfo.first}#${sizeInfo.second}",
                        messageId = messageId
                    ).onSuccess { response ->
                        model.handleImageSent(message, response)
                    }.onFailure { error ->
                        message.sentStatus = Message.SentStatus.FAILED
                        updateMessageSentStatusSuspend(message)
                        withContext(Dispatchers.Main) {
                            model.reportImageSendFailure(error, this)
                        }
                    }
                }
            }
        }
    }
}
