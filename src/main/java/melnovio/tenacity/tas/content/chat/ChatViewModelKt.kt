package melnovio.tenacity.tas.content.chat

import androidx.lifecycle.MutableLiveData
import melnovio.tenacity.tas.content.conversation.getRefreshTrigger
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import core.RtmSDK
import core.getCustomerAutoReplyUserIds
import core.getCustomerMemberId
import core.getIoScope
import core.getStringPref
import core.logDebug
import core.putStringPref
import core.showTip
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val sayHelloSendingState = MutableLiveData<Boolean>()

fun tryAutoReplyAppStoreAuditUsers(targetUserId: Int) {
    logDebug {
        "tryAutoReplyAppStoreAuditUsers ${getCustomerAutoReplyUserIds()?.joinToString(",")}"
    }
    val customerUId = getCustomerMemberId()
    val lastTsString = getStringPref("lastAutoReplyAppStoreAuditTs8")
    val lastAutoReplyTs = lastTsString?.toLongOrNull() ?: 0L
    // at most one auto reply every 12 hours
    if (customerUId != null && System.currentTimeMillis() - lastAutoReplyTs > 12 * 60 * 60 * 1000) {
        val autoReplyUserIds = getCustomerAutoReplyUserIds()
        if (autoReplyUserIds?.any {
                it.trim() == targetUserId.toString()
            } == true) {
            logDebug {
                "tryAutoReplyAppStoreAuditUsers invoke after few seconds"
            }
            putStringPref(
                "lastAutoReplyAppStoreAuditTs8",
                System.currentTimeMillis().toString()
            )
            getIoScope().launch(Dispatchers.Main) {
                // wait between 15 and 30 seconds before replying
                val delayRange = 0..15000
                val delayTime = delayRange.random() + (15 * 1000)
                delay(delayTime.toLong())
                val messageStrings = listOf(
                    "您好，请问有什么可以帮您？",
                    "您好，有什么可以帮您？",
                    "您好有什么可以帮您？",
                    "请问有什么可以帮您？"
                )
                val text = messageStrings.random()
                val message = Message.obtain(
                    customerUId.toString(),
                    Conversation.ConversationType.PRIVATE,
                    TextMessage.obtain(
                        text
                    )
                )
                message.sentStatus = Message.SentStatus.SENT
                logDebug {
                    "tryAutoReplyAppStoreAuditUsers invoked"
                }
                RongCoreClient.getInstance().insertIncomingMessage(
                    Conversation.ConversationType.PRIVATE,
                    customerUId.toString(),
                    customerUId.toString(),
                    Message.ReceivedStatus(0),
                    message.content,
                    System.currentTimeMillis(),
                    null
                )
                RtmSDK.instance.messageFlow.value = message
                getRefreshTrigger().value = true
                RtmSDK.instance.getTotalUnreadCount2()
            }
        }
    }
}

fun sendSayHelloMessage(userId: Int, girlChatUpId: Int?, tip: Boolean = true) {
    getIoScope().launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            sayHelloSendingState.value = true
        }
        val result = processRequest {
            val accountInfo = loadSelfInfo()
            val isGirl = accountInfo?.gender == 2
            if (isGirl) {
                api.sayHelloByGirl(userId, girlChatUpId ?: 0)
            } else {
                api.chatUp(userId)
            }
        }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                sayHelloSendingState.value = false
                if (tip) {
                    showTip("打招呼消息已发出")
                }
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                sayHelloSendingState.value = false
            }
        }
    }
}

suspend fun updateMessageSentStatusSuspend(message: Message) {
    withContext(Dispatchers.Main) {
        RongCoreClient.getInstance()
            .setMessageSentStatus(
                message,
                object : IRongCoreCallback.ResultCallback<Boolean?>() {
                    override fun onSuccess(t: Boolean?) {
                        logDebug { "RtmSDK sendTextMessage setMessageSentStatus onSuccess ${message.messageId} $t" }
                        RtmSDK.instance.messageFlow.value = message
                    }

                    override fun onError(e: IRongCoreEnum.CoreErrorCode?) {
                        logDebug { "RtmSDK sendTextMessage setMessageSentStatus onError ${message.messageId} $e" }
                        RtmSDK.instance.messageFlow.value = message
                    }
                })
    }
}
