/*
 * Uploads a recorded file and, if a non-empty URL comes back, sends it through
 * sendVoiceMessageResult.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.processRequest
import core.uploadFile
import io.rong.imlib.model.Message
import java.io.File

suspend fun sendVoiceMessageOnSuccess(
    data: Pair<File, Int>, userId: Int,
    messageId: Int, message: Message
) {
    // A null or empty result stops here; otherwise data.second is appended after '#', e.g. 'u#12'.
    uploadFile(data.first, false)
        ?.takeUnless { it.isEmpty() }
        ?.let { "$it#${data.second}" }
        ?.let { voiceUrl ->
            processRequest {
                sendVoiceMessageResult(userId, voiceUrl, messageId, message)
            }
        }
}
