/*
 * Handles a failed invite. It logs the user id at debug level, clears the invite flag and sets the
 * stream status back to the idle status from AppHelper.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import core.logDebug

internal fun senderInviteMainBlock(userId: Int) {
    logDebug { logSenderInviteUser(userId) }
    StreamController.getInviteFlag().setValue(false)
    StreamController.processStreamStatus(AppHelper.idleStreamStatus())
}

internal fun logSenderInviteUser(userId: Int) = "Stream senderInvite $userId failure"
