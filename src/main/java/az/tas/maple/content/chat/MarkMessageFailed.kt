/*
 * Sets the message's sent status to FAILED, then hands it to updateSentStatus to record it.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.ApiResult
import io.rong.imlib.model.Message

suspend fun markMessageFailed(result: ApiResult<Any>, message: Message) {
    message.sentStatus = Message.SentStatus.FAILED
    updateSentStatus(message)
}
