/*
 * Object function returning the fixed sender-start request message text.
 */
package az.tas.maple.content.live

object SenderStartRequestMessage: Function0<String> {
    override fun invoke(): String = "Stream senderStart request"
}
