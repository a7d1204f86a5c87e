/*
 * Supplies the fixed log text for the receiver's invite-accept step.
 */
package az.tas.maple.content.live

object ReceiverAcceptInviteLog : () -> String {
    override fun invoke(): String {
        return "Stream receiverAcceptInvite"
    }
}
