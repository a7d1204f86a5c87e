/*
 * After a successful sender cancel-invite, clears the sender cancel flag and resets the stream to
 * the idle status.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import core.logDebug

/**
 * Stream sender cancel-invite success handling.
 */
internal fun senderCancelInviteSuccess() {
    logDebug { "Stream senderCancelInvite success" }
    StreamController.getSenderCancelFlag().setValue(false)
    StreamController.processStreamStatus(AppHelper.idleStreamStatus())
}
