/*
 * Does the same split as the RtmSDK helpers, but feeds SignalSDK's flows and runs on the caller's
 * thread without launching a coroutine. processSignalCommand publishes the command text to the
 * connected-user-id flow, then null, then deletes the message. processSignalReceived publishes
 * other messages and refreshes notifications, the conversation and unread counts.
 */
package core

import melnovio.tenacity.tas.content.conversation.updateConversationByMessage
import melnovio.tenacity.tas.content.stream.displayMessageNotifier
import melnovio.tenacity.tas.model.AppCmd2Message
import melnovio.tenacity.tas.model.AppCmd3Message
import melnovio.tenacity.tas.model.AppCmd4Message
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.CommandMessage

/**
 * 处理信号命令消息
 */
internal fun processSignalCommand(mc: MessageContent, message: Message) {
    // The text comes from mc, not message.content, and any other content type yields null.
    val cmd = when (mc) {
        is CommandMessage -> mc.data
        is AppCmd2Message -> mc.content
        is AppCmd3Message -> mc.content
        is AppCmd4Message -> mc.content
        else -> null
    }

    logDebug { "processSignalMessage CommandMessage $cmd" }
    // An empty or null command is skipped, and the deletion still happens.
    if (cmd?.isNotEmpty() == true) {
        SignalSDK.getConnectedUserIdFlow().setValue(cmd)
        SignalSDK.getConnectedUserIdFlow().setValue(null)
    }
    RongCoreClient.getInstance().deleteMessages(intArrayOf(message.messageId), null)
}

/**
 * 处理接收的消息
 */
internal fun processSignalReceived(message: Message) {
    logDebug { "processSignalMessage receivedMessage $message" }

    SignalSDK.getMessageFlow().setValue(message)
    displayMessageNotifier(message)
    updateConversationByMessage(message)
    // The unread total is refreshed last, after the conversation has been updated.
    SignalSDK.refreshTotalUnreadCount()
}
