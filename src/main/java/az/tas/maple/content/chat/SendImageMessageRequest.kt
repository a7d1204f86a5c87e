package az.tas.maple.content.chat

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import io.rong.imlib.model.Message

// Reports the uploaded image to the server and stores the resulting sent status locally.
suspend fun sendImageMessageRequest(
    userId: Int,
    imageUrl: String,
    messageId: Int,
    message: Message
): ApiResult<Any> {
    val ret = getApi().sendMessage(userId, 1, imageUrl, messageId)
    // Both outcomes replace the SENDING status stored at insert time, so the local message follows
    // the server result.
    return ret.onSuccess {
        message.sentStatus = Message.SentStatus.SENT
        updateMessageSentStatus(message)
    }.onFailure {
        message.sentStatus = Message.SentStatus.FAILED
        updateMessageSentStatus(message)
    }
}
