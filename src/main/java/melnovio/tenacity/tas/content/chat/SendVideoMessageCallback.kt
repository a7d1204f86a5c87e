/*
 * Handles the result of sending a video message through the Rong IM client. On error it shows a
 * tip built from the error code and message. On success it publishes the message to RtmSDK's
 * message flow. It then uploads the local video on an IO coroutine and passes the parameters and
 * message id to sendVideoMessageRequest inside processRequest.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.model.processRequest
import core.RtmSDK
import core.getIoScope
import core.showTip
import core.uploadFileToOSS
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class SendVideoMessageCallback(
    private val localVideoPath: String,
    private val width: Int,
    private val height: Int,
    private val userId: Int,
    private val viewModel: ChatViewModel
) : IRongCoreCallback.ResultCallback<Message>() {
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
        showTip("消息发送失败[${errorCode.code}#${errorCode.message}]")
    }

    override fun onSuccess(p0: Message?) {
        p0?.let { message ->
            val messageId = message.messageId
            // The message is published before the upload starts, so observers get it even if the
            // upload fails later.
            RtmSDK.instance.messageFlow.value = message
            // Upload the video, then report "url#width#height" to the server
            getIoScope().launch(Dispatchers.IO) {
                val file = File(localVideoPath)
                // A null or empty upload result ends the coroutine, and sendVideoMessageRequest is
                // never called.
                val videoUrl = uploadFileToOSS(file, false)?.takeIf { it.isNotEmpty() } ?: return@launch
                val videoParams = "$videoUrl#$width#$height"
                processRequest {
                    sendVideoMessageRequest(
                        userId,
                        videoParams,
                        messageId,
                        message,
                        viewModel
                    )
                }
            }
        }

    }
}
