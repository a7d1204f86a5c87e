/*
 * Marks the Message as SENT and passes it to updateSentStatus, ignoring the returned value.
 */
package az.tas.maple.content.chat

import io.rong.imlib.model.Message

internal class VideoSentHandler(private val message: Message) {
    suspend operator fun invoke(value: Any) {
        message.sentStatus = Message.SentStatus.SENT
        updateSentStatus(message)
    }
}
