/*
 * Filters incoming IM messages for the current stream. A call message passes only when it is under
 * two minutes old, matches the current callId, and survives the sender, deleted and closeReason
 * checks. It then shows a tip and resets the status to idle when a status exists. A gift message
 * not sent by this user and aimed at the peer or this user is prepended to the message list.
 */
package melnovio.tenacity.tas.content.stream

import android.text.style.ForegroundColorSpan
import melnovio.tenacity.helper.AppHelper
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.AppCallMessage
import melnovio.tenacity.tas.model.AppGiftMessage
import melnovio.tenacity.util.SpannableBuilder
import core.getColor
import core.logDebug
import core.showTip
import io.rong.imlib.model.Message

internal object StreamControllerInitialize3 : Function1<Message?, Unit> {

    override fun invoke(msg: Message?) {
        // A null message yields null content, which matches neither branch, so nothing happens.
        val content = msg?.content
        logDebug { "StreamController listen ${content}" }
        if (content is AppCallMessage) {
            //两分钟内有效的消息
            if (System.currentTimeMillis() - msg.sentTime > 120 * 1000) return
            //当前通话中
            if (content.callId != StreamController.getStreamStatus()?.callId) return
            //判断是否是本人发出的消息
            val isSelf = content.memberId == getSelfId()
            // The comparison is with false, so a null sender flag does not filter out this user's
            // own messages.
            if (StreamController.getIsSender() == false && isSelf) return
            //如果是已删除通知，则不进行弹出分发
            if (1 == content.receiveDelete) return
            // closeReason 4 is acted on only when it comes from this user.
            if (4 == content.closeReason && !isSelf) return
            //弹出对应的弹窗
            val reason = when (content.violationClose) {
                1 -> {
                    if (isSelf) "您已涉嫌违规，通话结束" else "对方涉嫌违规，通话结束"
                }
                else -> ""
            }
            showTip(reason)
            //重置
            StreamController.getStreamStatus() ?: return
            // The idle status is applied only while a stream status exists.
            StreamController.processStreamStatus(AppHelper.idleStreamStatus())
        } else if (content is AppGiftMessage) {
            //判断是否是本人发出的消息
            if (content.senderName == loadSelfInfo()?.nickName) return
            //判断礼物播报是否是对方的
            if (content.receiverId != StreamController.getStreamStatus()?.memberId && content.receiverId != getSelfId() && content.receiverName != loadSelfInfo()?.nickName) return
            //添加礼物消息到消息列表
            StreamController.also {
                it.getMessageList().value = (it.getMessageList().value ?: listOf()).toMutableList().also { msgList ->
                    msgList.add(0, SpannableBuilder().also { m ->
                        m.appendText("${content.senderName}送出")
                        // The gift name is colored red and the count is always written as 1.
                        m.appendSpan("${content.giftName}", ForegroundColorSpan(getColor("#FF0000")))
                        m.appendText("x1")
                    })
                }
            }
        }
    }

}
