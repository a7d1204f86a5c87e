/*
 * Builds a log message, only when invoked, that reports an AppCmd4Message failure using the
 * exception's message.
 */
package core


class AppCmd4MessageErrorLog(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return "RtmSDK check AppCmd4Message error ${e.message}"
    }
}
