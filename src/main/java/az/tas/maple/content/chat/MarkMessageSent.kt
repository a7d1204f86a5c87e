/*
 * Sets the message's sent status to SENT, then records it through updateSentStatus.
 */
package az.tas.maple.content.chat

import io.rong.imlib.model.Message

suspend fun markMessageSent(message: Message) {
    message.sentStatus = Message.SentStatus.SENT
    updateSentStatus(message)
}
