/*
 * Uploads a voice file, sends it through the chat send-message API, and records the outcome on the
 * local message. This function suspends, so it must be called from a coroutine. On API success it
 * clears loadingState on the main thread and marks the message SENT. On failure it marks the
 * message FAILED, and only for code 4005 does it log and set loadingState to true.
 */
package melnovio.tenacity.tas.content.chat

import android.util.Log
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.uploadFileToOSS
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun ChatViewModel.sendVoiceMessageOnSuccess(
    data: Pair<File, Int>,
    userId: Int,
    messageId: Int,
    message: Message,
) {
    // A null or empty upload result returns at once, with no API call and the message's sent
    // status left unchanged.
    val voiceUrl = uploadFileToOSS(data.first, false)?.takeIf { it.isNotEmpty() } ?: return
    // For example, an upload result "v1" and data.second 12 give "v1#12".
    val voiceParams = "$voiceUrl#${data.second}"
    processRequest(
        request = {
            val response = api.chatSendMessage(
                userId = userId, type = 2, content = voiceParams, messageId = messageId
            )
            response.onSuccess {
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                }
                message.sentStatus = Message.SentStatus.SENT
                updateMessageSentStatusSuspend(message)
            }.onFailure { exception ->
                message.sentStatus = Message.SentStatus.FAILED
                updateMessageSentStatusSuspend(message)
                withContext(Dispatchers.Main) {
                    // Any code other than 4005 leaves loadingState unchanged.
                    when (exception.code) {
                        4005 -> {
                            Log.e(
                                "sendMessage", "sendVoiceMessage onFailure ${exception.code}"
                            )
                            loadingState.value = true
                        }
                    }
                }
            }
        })
}
