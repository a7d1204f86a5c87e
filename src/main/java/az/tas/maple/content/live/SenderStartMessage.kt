/*
 * Object function returning the fixed stream sender-start message text.
 */
package az.tas.maple.content.live

object SenderStartMessage: Function0<String> {
    override fun invoke(): String = "Stream senderStart"
}
