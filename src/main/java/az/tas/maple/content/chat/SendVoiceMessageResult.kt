/*
 * Calls api.requestVoice with a fixed 2 and routes the outcome to this message's success or
 * failure handler.
 */
package az.tas.maple.content.chat

import az.tas.maple.api
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import io.rong.imlib.model.Message

suspend fun sendVoiceMessageResult(
    userId: Int, voiceUrl: String,
    messageId: Int, message: Message
) = api.requestVoice(userId, 2, voiceUrl, messageId)
    .onSuccess(onSendSuccess(message))
    .onFailure(onSendFailure(message))
