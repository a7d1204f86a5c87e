/*
 * Builds a log message, only when invoked, that shows an AppCmd4Message's content; any other
 * MessageContent type makes the cast throw.
 */
package core

import melnovio.tenacity.tas.model.AppCmd4Message
import io.rong.imlib.model.MessageContent

class AppCmd4MessageLog(private val content: MessageContent) : Function0<String> {
    override fun invoke(): String {
        return "RtmSDK check AppCmd4Message " + (content as AppCmd4Message).content
    }
}
