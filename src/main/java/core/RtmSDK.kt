package core

import androidx.lifecycle.MutableLiveData
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.HQVoiceMessage
import io.rong.message.TextMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import melnovio.tenacity.tas.content.chat.IResultBack
import melnovio.tenacity.tas.model.AppCallMessage
import melnovio.tenacity.tas.model.AppCmd2Message
import melnovio.tenacity.tas.model.AppCmd3Message
import melnovio.tenacity.tas.model.AppCmd4Message
import melnovio.tenacity.tas.model.AppGiftMessage
import melnovio.tenacity.tas.model.AppImageMessage
import melnovio.tenacity.tas.model.AppSayHelloMessage
import melnovio.tenacity.tas.model.AppVideoMessage
import melnovio.tenacity.tas.model.SignalTokenInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlin.coroutines.resume

/**
 * The app's wrapper over the IM client: connection, receiving, conversations and unread counts.
 * Received messages go through handleSignalMessage (commands to signalTokenFlow, the rest to
 * messageFlow).
 */
object RtmSDK {
    val instance: RtmSDK get() = this

    val messageFlow = MutableLiveData<Message?>()
    val signalTokenFlow = MutableLiveData<String?>()
    /**
     * Gift messages that arrived while offline, replayed as animations.
     */
    val giftMessageFlow = MutableLiveData<AppGiftMessage?>()
    val unreadCountFlow = MutableLiveData<Int>()
    val connectionStatusFlow = MutableLiveData<ConnectionStatus>()

    private var initialized = false
    private val privateType = Conversation.ConversationType.PRIVATE

    fun initialize() {
        if (initialized) return
        initialized = true
        RongCoreClient.registerMessageType(
            listOf(
                AppCallMessage::class.java, AppCmd2Message::class.java, AppCmd3Message::class.java,
                AppCmd4Message::class.java, AppGiftMessage::class.java, AppImageMessage::class.java,
                AppSayHelloMessage::class.java, AppVideoMessage::class.java,
            )
        )
        RongCoreClient.addConnectionStatusListener { status ->
            logDebug { "RtmSDK connection status $status" }
            if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                putStringPref("kickedOfflineByOtherClient", "1")
            }
            connectionStatusFlow.postValue(status)
        }
        RongCoreClient.addOnReceiveMessageListener(object : IRongCoreListener.OnReceiveMessageWrapperListener() {
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
                logMessage(message)
                val content = message.content
                when (content) {
                    is AppCmd4Message -> logDebug(AppCmd4MessageLog(content))
                    is AppVideoMessage -> logDebug(CustomVideoMessageLog(content))
                    is AppSayHelloMessage -> logDebug(AppSayHelloMessageLog(content))
                    is AppGiftMessage -> {
                        logDebug(AppGiftMessageLog(message, content))
                        if (offline) giftMessageFlow.postValue(content)
                    }
                }
                handleSignalMessage(message)
                return false
            }
        })
    }

    /**
     * Fetches the IM token from the back end and connects with it.
     */
    fun connect() {
        getIoScope().launch(Dispatchers.IO) {
            var info: SignalTokenInfo? = null
            processRequest { fetchSignalToken() }.onSuccess { info = it }
            val token = suspendCancellableCoroutine<String> { it.resumeWithSignatures(info) }
            if (token.isEmpty()) {
                logDebug { "RtmSDK connect no token" }
                return@launch
            }
            RongCoreClient.connect(token, object : IRongCoreCallback.ConnectCallback() {
                override fun onSuccess(userId: String) {
                    logDebug { "RtmSDK connect onSuccess $userId" }
                    getTotalUnreadCount2()
                }

                override fun onError(e: IRongCoreEnum.ConnectionErrorCode) {
                    logDebug { "RtmSDK connect onError $e" }
                }

                override fun onDatabaseOpened(code: IRongCoreEnum.DatabaseOpenStatus) {}
            })
        }
    }

    fun disconnect2() {
        RongCoreClient.getInstance().logout()
    }

    fun joinChatRoom2(roomId: String) {
        RongIMClient.getInstance().joinChatRoom(roomId, -1, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                logDebug { "RtmSDK joinChatRoom onSuccess $roomId" }
            }

            override fun onError(code: RongIMClient.ErrorCode) {
                logDebug { "RtmSDK joinChatRoom onError $roomId $code" }
            }
        })
    }

    fun quitChatRoom(roomId: String) {
        RongIMClient.getInstance().quitChatRoom(roomId, QuitChatRoomCallback())
    }

    /**
     * Messages of the private chat with [targetId] older than [oldestMessageId] (-1: the newest).
     */
    fun getHistoryMessages2(targetId: String, oldestMessageId: Int, count: Int, callback: IResultBack<List<Message>>) {
        RongCoreClient.getInstance().getHistoryMessages(privateType, targetId, oldestMessageId, count,
            object : IRongCoreCallback.ResultCallback<List<Message>>() {
                override fun onSuccess(t: List<Message>?) {
                    callback.onSuccess(t.orEmpty())
                }

                override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                    callback.onFailure(IllegalStateException("getHistoryMessages $e"))
                }
            })
    }

    /**
     * One page of private conversations older than [timestamp] (0: the newest); null on failure.
     */
    suspend fun getConversationList(timestamp: Long): List<Conversation>? = suspendCancellableCoroutine { continuation ->
        RongCoreClient.getInstance().getConversationListByPage(object : IRongCoreCallback.ResultCallback<List<Conversation>>() {
            override fun onSuccess(t: List<Conversation>?) {
                continuation.resume(t)
            }

            override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                logDebug { "RtmSDK getConversationList onError $e" }
                continuation.resume(null)
            }
        }, timestamp, 20, privateType)
    }

    fun setConversationToTop2(userId: Int, isTop: Boolean) {
        RongCoreClient.getInstance().setConversationToTop(privateType, userId.toString(), isTop, SetConversationToTopCallback())
    }

    fun removeConversation2(targetId: String) {
        RongCoreClient.getInstance().removeConversation(privateType, targetId, null)
    }

    /**
     * The text shown for a message in lists and notifications; empty for messages not shown.
     */
    fun getMessageSummary(content: MessageContent): String = when (content) {
        is TextMessage -> content.content.orEmpty()
        is AppImageMessage -> "[图片]"
        is AppVideoMessage -> "[视频]"
        is HQVoiceMessage -> "[语音]"
        is AppGiftMessage -> "[礼物]"
        is AppCallMessage -> "[通话]"
        is AppSayHelloMessage -> "[打招呼]"
        else -> ""
    }

    /**
     * Publishes the total unread count to unreadCountFlow.
     */
    fun getTotalUnreadCount2() {
        RongCoreClient.getInstance().getTotalUnreadCount(object : IRongCoreCallback.ResultCallback<Int>() {
            override fun onSuccess(t: Int?) {
                unreadCountFlow.postValue(t ?: 0)
            }

            override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                logDebug { "RtmSDK getTotalUnreadCount onError $e" }
            }
        })
    }

    fun clearUnread(userId: Int) {
        RongCoreClient.getInstance().clearMessagesUnreadStatus(privateType, userId.toString(),
            object : IRongCoreCallback.ResultCallback<Boolean>() {
                override fun onSuccess(t: Boolean?) {
                    getTotalUnreadCount2()
                }

                override fun onError(e: IRongCoreEnum.CoreErrorCode) {
                    logDebug { "RtmSDK clearUnread onError $e" }
                }
            })
    }

    fun sendReadReceipt(userId: Int) {
        RongCoreClient.getInstance().sendReadReceiptMessage(privateType, userId.toString(), System.currentTimeMillis())
    }

    fun markMessageAsRead(messageId: Int) {
        RongCoreClient.getInstance().setMessageReceivedStatus(messageId, Message.ReceivedStatus(1), null)
    }
}
