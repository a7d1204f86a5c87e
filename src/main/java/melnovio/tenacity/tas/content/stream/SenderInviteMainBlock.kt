package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import core.logDebug

/**
 * Failure path for an invite: clears the invite flag, then restores the default state.
 */
internal fun senderInviteMainBlock(userId: Int) {
    logDebug { logSenderInviteUser(userId) }
    StreamController.instance.inviteFlag.setValue(false)
    StreamController.instance.applyState(AppHelper.idleStreamStatus())
}
