/*
 * Supplies a fixed debug log text for accepting an invite.
 */
package melnovio.tenacity.tas.content.stream

internal object StreamControllerReceiverAcceptInvite1 : Function0<String> {

    override fun invoke(): String {
        return "Stream receiverAcceptInvite"
    }

}
