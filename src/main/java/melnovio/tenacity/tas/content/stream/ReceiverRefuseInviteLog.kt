/*
 * Builds the fixed debug text for refusing a receiver invite only when invoked.
 */
package melnovio.tenacity.tas.content.stream

val receiverRefuseInviteLog: () -> String = {
    "Stream receiverRefuseInvite"
}
