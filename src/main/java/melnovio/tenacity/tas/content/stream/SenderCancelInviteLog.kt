package melnovio.tenacity.tas.content.stream

/**
 * Log message for the sender cancel-invite call.
 */
internal val streamSenderCancelInviteLogMessage: () -> String = { "Stream senderCancelInvite" }
