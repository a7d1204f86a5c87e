/*
 * Reacts to incoming instant messages of two content types. A call message ends the current stream
 * by applying ServerClock's ended status. It must first pass these checks: sent within two
 * minutes, same callId as the current status, not the local user's own message when not the
 * caller, not flagged receiveDelete, and not closeReason 4 from the other side. A gift message
 * that concerns the current peer or the local user is prepended to the message list as a line with
 * the gift name in red.
 */
package az.tas.maple.content.live

import android.text.style.ForegroundColorSpan
import az.tas.maple.a1.ServerClock
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.getSelfId
import az.tas.maple.getSelfInfo
import az.tas.maple.model.AppCallMessage
import az.tas.maple.model.AppGiftMessage
import core.logLazy
import core.parseColor
import core.showToast
import io.rong.imlib.model.Message

object LiveControllerInitialize3 : (Message?) -> Unit {
    override fun invoke(message: Message?) {
        val messageCnt = message?.content
        logLazy { "StreamController listen $messageCnt" }
        if (messageCnt is AppCallMessage) {
            // Call messages older than two minutes are ignored
            if (System.currentTimeMillis() - message!!.sentTime > 120000) {
                return
            }
            // With no current status, only a message whose callId is also null passes here.
            if (messageCnt.callId != LiveController.currentStatus?.callId) {
                return
            }
            val isSelf =  messageCnt.memberId == getSelfId()
            if (LiveController.isCaller == false && isSelf){
                return
            }
            if (messageCnt.receiveDelete == 1) {
                return
            }
            if (messageCnt.closeReason == 4 && !isSelf) {
                return
            }
            // Only violationClose 1 gives a text, worded by whether the local user sent the
            // message; any other value yields an empty toast text.
            val tip = when (messageCnt.violationClose) {
                1 -> if (isSelf) "您已涉嫌违规，通话结束" else "对方涉嫌违规，通话结束"
                else -> ""
            }
            showToast(tip)
            // The toast is shown before this check, so it still appears when no current status
            // exists.
            LiveController.currentStatus ?: return
            LiveController.processStreamStatus(ServerClock.endedStatus())
        } else if (messageCnt is AppGiftMessage) {
            // Any one of the four id or nickname matches is enough to show the gift line.
            if (messageCnt.receiverId == LiveController.currentStatus?.memberId
                || messageCnt.receiverId == getSelfId() ||
                messageCnt.receiverName == getSelfInfo()?.nickName ||
                messageCnt.senderName == getSelfInfo()?.nickName) {
                val newMessages = LiveController.messages.value.orEmpty().toMutableList()
                newMessages.add(
                    0,
                    SpanBuilder().
                    apply {
                        append("${messageCnt.senderName}送出")
                        append("${messageCnt.giftName}", ForegroundColorSpan(parseColor("#FF0000")))
                        append("x1")
                    }
                )
                LiveController.messages.postValue(newMessages)
            }
        }
    }
}
