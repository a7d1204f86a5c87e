/*
 * On the IO dispatcher, applies a successful invite accept to the controller, then clears the
 * accepting flag.
 */
package az.tas.maple.content.live

import az.tas.maple.model.StreamStatus
import core.RtmSDK
import core.logLazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun joinChatRooms(status: StreamStatus?) {
    withContext(Dispatchers.IO) {
        // A null status gives an empty list, so no rooms are joined, but null is still passed to
        // processStreamStatus.
        val chatRoomList = status?.chatRoomList.orEmpty()
        LiveController.pendingPeers.addAll(chatRoomList)
        chatRoomList.forEach { RtmSDK.joinChatRoom(it) }
        logLazy { "Stream receiverAcceptInvite success" }
        LiveController.accepting.postValue(false)
        LiveController.processStreamStatus(status)
    }
}
