/*
 * Sends chat messages of four kinds to one user in a private conversation, plus a separate
 * greeting request. Each sender first stores the outgoing message locally with SENDING status
 * through RongCoreClient. When that succeeds, it registers the stored message with
 * RtmSDK.messageManager. It then hands the message's local id to a matching OnSuccess handler on
 * the main dispatcher. updateMessageSentStatus later persists whatever sentStatus a caller has set
 * on the message, as sendImageMessageRequest does once the server answers.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.AppImageMessage
import az.tas.maple.model.AppVideoMessage
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.hx
import core.RtmSDK
import core.appScope
import core.filePath
import core.imageSize
import core.logDebug
import core.logError
import core.videoSize
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage
import io.rong.message.TextMessage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val sendResultFlow =
    hx<Boolean>()

/**
 * The Pair holds the recorded file and a number that goes into HQVoiceMessage.obtain alongside
 * that file's path; userId becomes the conversation target id as a string.
 */
fun sendVoiceMessage(userId: Int, data: Pair<File, Int>) {
    val message =
        Message.obtain(userId.toString(), Conversation.ConversationType.PRIVATE, HQVoiceMessage.obtain(filePath(data.first), data.second))
    // Only message.content is used here; the message delivered to onSuccess is the one that was
    // stored, so its messageId is the local id that the follow-up step needs.
    RongCoreClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, userId.toString(), Message.SentStatus.SENDING, message.content, System.currentTimeMillis(), object :
        IRongCoreCallback.ResultCallback<Message?>() {

        // A failed local insert is only logged, so no message is registered and no OnSuccess
        // handler runs.
        override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
            logError("消息发送失败[${errorCode.code}#${errorCode.message}]")
        }

        override fun onSuccess(message: Message?) {
            message?.let {
                val messageId = it.messageId
                RtmSDK.messageManager.addMessage(it)
                // The messageId and stored message are captured before switching to the main
                // dispatcher; a null result from the insert skips both the registration and the
                // launch.
                appScope().launch(Dispatchers.Main) {
                    sendVoiceMessageOnSuccess(data, userId, messageId, it)
                }
            }
        }
    })
}
/**
 * Callers set message.sentStatus before calling, so this writes whatever status the message
 * already holds; the write runs on the IO dispatcher and suspends the caller until it is handed
 * off.
 */
suspend fun updateMessageSentStatus(message: Message) {
    logDebug { "RtmSDK updateMessageSentStatus message ${message.messageId}" }
    withContext(Dispatchers.IO) {
        RongCoreClient.getInstance()
            .setMessageSentStatus(message, MessageSentStatusCallback(message))
    }
}

fun sendVideoMessage(userId: Int, localVideoPath: String){
    // An empty path returns at once, without logging, measuring or inserting anything.
    if (localVideoPath.isEmpty()) {
        return
    }
    // The width and height are measured once here; the same pair is stored in the video content
    // and passed again to the success handler.
    val videoSize = videoSize(localVideoPath)
    logDebug {
        "sendVideoMessage [${videoSize.first}x${videoSize.second}] $localVideoPath"
    }

    val message =
        Message.obtain(userId.toString(), Conversation.ConversationType.PRIVATE, AppVideoMessage(localVideoPath,
            videoSize.first, videoSize.second))
    RongCoreClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, userId.toString(), Message.SentStatus.SENDING, message.content, System.currentTimeMillis(), object :
        IRongCoreCallback.ResultCallback<Message?>() {

        override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
            logError("消息发送失败[${errorCode.code}#${errorCode.message}]")
        }

        override fun onSuccess(message: Message?) {
            message?.let {
                val messageId = it.messageId
                RtmSDK.messageManager.addMessage(it)
                appScope().launch(Dispatchers.Main) {
                    sendVideoMessageOnSuccess(localVideoPath, videoSize.first, videoSize.second, userId, messageId, it)
                }
            }
        }
    })
}
fun sendImageMessage(userId: Int, localImagePath: String){
    if (localImagePath.isEmpty()) {
        return
    }
    val size = imageSize(localImagePath)
    logDebug {
        "sendImageMessage [${size.first}x${size.second}] $localImagePath"
    }

    val message =
        Message.obtain(userId.toString(), Conversation.ConversationType.PRIVATE, AppImageMessage(localImagePath,
            size.first, size.second))
    RongCoreClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, userId.toString(), Message.SentStatus.SENDING, message.content, System.currentTimeMillis(), object :
        IRongCoreCallback.ResultCallback<Message?>() {

        override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
            logError("消息发送失败[${errorCode.code}#${errorCode.message}]")
        }

        override fun onSuccess(message: Message?) {
            message?.let {
                val messageId = it.messageId
                RtmSDK.messageManager.addMessage(it)
                appScope().launch(Dispatchers.Main) {
                    sendImageMessageOnSuccess(localImagePath, size, userId, messageId, it)
                }
            }
        }
    })
}
fun sendTextMessage(userId: Int, content: String) {
    val message =
        Message.obtain(userId.toString(), Conversation.ConversationType.PRIVATE, TextMessage.obtain(content))
    //消息入库
    RongCoreClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, userId.toString(), Message.SentStatus.SENDING, message.content, System.currentTimeMillis(), object :
        IRongCoreCallback.ResultCallback<Message?>() {

        override fun onError(errorCode: IRongCoreEnum.CoreErrorCode) {
            logError("消息发送失败[${errorCode.code}#${errorCode.message}]")
        }

        override fun onSuccess(message: Message?) {
            message?.let {
                val messageId = it.messageId
                RtmSDK.messageManager.addMessage(it)
                appScope().launch(Dispatchers.Main) {
                    sendTextMessageOnSuccess(userId, content, messageId, it)
                }
            }
        }
    })
}
/**
 * The coroutine runs on the main dispatcher. prepareSayHello must finish on IO before the request
 * starts. tip is passed through unchanged to sayHelloSuccess, and a null girlChatUpId is forwarded
 * as is.
 */
fun sendSayHelloMessage(userId: Int, girlChatUpId: Int?, tip: Boolean = true){
    appScope().launch(Dispatchers.Main) {
        withContext(Dispatchers.IO){
            prepareSayHello()
        }
        // The request result chooses exactly one path: sayHelloSuccess on success, sayHelloFailure
        // otherwise.
        val ret = processRequest {
            sayHelloRequest(userId, girlChatUpId)
        }
        ret.onSuccess {
            sayHelloSuccess(tip)
        }.onFailure {
            sayHelloFailure()
        }
    }
}
