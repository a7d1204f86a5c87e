/*
 * Builds a log message, only when invoked, for a gift message with the sender id, the current
 * user's id and the content.
 */
package core

import melnovio.tenacity.tas.getSelfId
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class AppGiftMessageLog(private val data: Message, private val content: MessageContent) : Function0<String> {
    override fun invoke(): String {
        // getSelfId is called only when the message is built, not when the object is created.
        return "RtmSDK check AppGiftMessage [${data.senderUserId}][${getSelfId()}] $content"
    }
}
