/*
 * Builds a log message, only when invoked, for a custom video message from the content's toString.
 */
package core

import io.rong.imlib.model.MessageContent

class CustomVideoMessageLog(private val content: MessageContent) : Function0<String> {
    override fun invoke(): String {
        return "RtmSDK check CustomVideoMessage $content"
    }
}
