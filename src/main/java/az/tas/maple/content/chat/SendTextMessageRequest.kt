/*
 * Sends a text chat message through the API with type 0. The onSuccess and onFailure branches pass
 * the same local Message to onSendTextSucceeded or onSendTextFailed, so its state follows the
 * server's reply.
 */
package az.tas.maple.content.chat

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import io.rong.imlib.model.Message

internal class SendTextMessageRequest(
    private val userId: Int,
    private val content: String,
    private val messageId: Int,
    private val message: Message
) {
    suspend operator fun invoke(): ApiResult<Any> {
        // 0 is the text message type
        return getApi().sendMessage(userId, 0, content, messageId).onSuccess {
            onSendTextSucceeded(message)
        }.onFailure {
            onSendTextFailed(message)
        }
    }
}
