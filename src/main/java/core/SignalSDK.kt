package core

import androidx.lifecycle.MutableLiveData
import io.rong.imlib.model.Message

/**
 * Signalling side of the IM wrapper: command payloads, received messages and the users whose
 * online status a screen follows.
 */
object SignalSDK {
    val instance: SignalSDK get() = this

    private val connectedUserIdFlow = MutableLiveData<String?>()
    private val messageFlow = MutableLiveData<Message?>()
    private val onlineStatusSubscriptions = mutableSetOf<String>()

    fun getConnectedUserIdFlow(): MutableLiveData<String?> = connectedUserIdFlow

    fun getMessageFlow(): MutableLiveData<Message?> = messageFlow

    fun refreshTotalUnreadCount() {
        RtmSDK.getTotalUnreadCount2()
    }

    fun subscribeOnlineStatus(userId: String) {
        onlineStatusSubscriptions.add(userId)
        logDebug { "SignalSDK subscribeOnlineStatus $userId" }
    }

    fun unsubscribeOnlineStatus(userId: String) {
        onlineStatusSubscriptions.remove(userId)
        logDebug { "SignalSDK unsubscribeOnlineStatus $userId" }
    }
}
