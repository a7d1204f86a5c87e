/*
 * Logs each incoming IM message to a per-day text file and routes it by its content type.
 * CommandMessage and the three AppCmd types have their command text published to
 * RtmSDK.signalTokenFlow and are then deleted locally. Any other message goes to
 * RtmSDK.messageFlow, then to the notifier, then to the conversation list, and finally triggers an
 * unread-count refresh. Both branches run in a coroutine launched from getIoScope() but switched
 * to Dispatchers.Main. logMessage and handleSignalMessage only delegate to these private helpers.
 */
package core

import kotlin.io.appendText
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.content.stream.displayMessageNotifier
import melnovio.tenacity.tas.content.conversation.updateConversationByMessage
import melnovio.tenacity.tas.model.AppCmd2Message
import melnovio.tenacity.tas.model.AppCmd3Message
import melnovio.tenacity.tas.model.AppCmd4Message
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 记录消息到本地文件
 */
private fun writeImLog(message: Message) {
    val dateString = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    // The date in the name gives one log file per day.
    val file = File(getAppContext().getExternalFilesDir(null), "im_log_$dateString.txt")
    val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
    // appendText creates the file if it is absent and adds one line per message: time, sender,
    // content class name and content text.
    file.appendText("[$time] sender:${message.senderUserId}, type:${message.content::class.java.simpleName}, content:${message.content}\n")
}

/**
 * 分发消息到对应的 Flow
 */
private fun dispatchSignalMessage(message: Message) {
    val mc = message.content
    when (mc) {
        is CommandMessage, is AppCmd2Message, is AppCmd3Message, is AppCmd4Message -> {
            // Dispatchers.Main overrides the scope's dispatcher, so the flow updates run on the
            // main thread.
            getIoScope().launch(Dispatchers.Main) {
                // The type is checked again here because the outer branch does not smart-cast mc
                // for use inside the lambda.
                val cmd = when (mc) {
                    is CommandMessage -> mc.data
                    is AppCmd2Message -> mc.content
                    is AppCmd3Message -> mc.content
                    is AppCmd4Message -> mc.content
                    else -> null
                }
                logDebug { "processSignalMessage CommandMessage $cmd" }
                // A null or empty command publishes nothing, but the message is still deleted
                // below.
                if (cmd?.isNotEmpty() == true) {
                    // 发送信号至监听该消息的地方
                    RtmSDK.signalTokenFlow.setValue(cmd)
                    RtmSDK.signalTokenFlow.setValue(null)
                }
                // The deletion runs for every command-type message, and the null callback ignores
                // its result.
                RongCoreClient.getInstance().deleteMessages(intArrayOf(message.messageId), null)
            }
        }
        else -> {
            getIoScope().launch(Dispatchers.Main) {
                logDebug { "processSignalMessage receivedMessage $message" }
                RtmSDK.messageFlow.setValue(message)
                displayMessageNotifier(message)
                updateConversationByMessage(message)
                RtmSDK.getTotalUnreadCount2()
            }
        }
    }
}

/**
 * 记录消息日志
 */
internal fun logMessage(message: Message) {
    // 记录消息到日志文件
    writeImLog(message)
}

/**
 * 分发信号消息
 */
internal fun handleSignalMessage(message: Message) {
    // 处理命令消息或其他类型消息
    dispatchSignalMessage(message)
}
