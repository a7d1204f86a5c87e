/*
 * Builds a SendTextMessageRequest from its four values and runs it inside processRequest.
 * processRequest gets a lambda that makes the call, not a finished result.
 */
package az.tas.maple.content.chat

import az.tas.maple.coroutines.CoroutineScope
import az.tas.maple.model.processRequest
import io.rong.imlib.model.Message

internal class SendTextMessageSuccess(
    private val userId: Int,
    private val content: String,
    private val messageId: Int,
    private val message: Message
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val request = SendTextMessageRequest(userId, content, messageId, message)
        processRequest { request() }
    }
}
