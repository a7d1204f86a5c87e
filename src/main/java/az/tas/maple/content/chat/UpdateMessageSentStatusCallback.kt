/*
 * Handles the result of a sent-status update for one message by logging it. Success and error both
 * notify RtmSDK that the message changed.
 */
package az.tas.maple.content.chat

import core.RtmSDK
import core.log
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

class UpdateMessageSentStatusCallback(
    private val message: Message
) : IRongCoreCallback.ResultCallback<Boolean?>() {
    /**
     * updated may be null; it is only logged and never checked.
     */
    override fun onSuccess(updated: Boolean?) {
        log {
            "RtmSDK updateMessageSentStatus onSuccess ${message.messageId} $updated"
        }
        RtmSDK.instance.notifyMessageUpdated(message)
    }

    override fun onError(code: IRongCoreEnum.CoreErrorCode?) {
        log {
            "RtmSDK sendTextMessage setMessageSentStatus onError ${message.messageId} $code"
        }
        RtmSDK.instance.notifyMessageUpdated(message)
    }
}
