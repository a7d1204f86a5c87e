/*
 * Marks the Message as FAILED and passes it to updateSentStatus. The failed ApiResult itself is
 * never read.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.ApiResult
import io.rong.imlib.model.Message

internal class VoiceFailedHandler(private val message: Message) {
    suspend operator fun invoke(result: ApiResult<Any>) {
        message.sentStatus = Message.SentStatus.FAILED
        updateSentStatus(message)
    }
}
