/*
 * Sends a like to the given user as a peer message relayed through the server API. It uses the
 * same nested layout as the hide-preview message, with action like and no extra parameter; only
 * success is logged.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.logDebug
import org.json.JSONObject

/**
 * Internal logic for sending stream like messages.
 */
internal suspend fun sendLikeMessage(
    toUserId: Int
) {
    val imMessage = JSONObject()

    val userInfo = JSONObject().apply {
        put("userId", loadSelfInfo()?.id)
        put("nickName", loadSelfInfo()?.nickName)
        put("profilePicture", loadSelfInfo()?.profilePicture)
    }

    val dataObj = JSONObject().apply {
        put("user", userInfo)
        put("action", "like")
    }

    // The target goes here as a string and to the API call as an Int.
    imMessage.put("targetId", toUserId.toString())
    imMessage.put("method", "peerMessage")
    imMessage.put("data", dataObj)

    val serverMessage = JSONObject()
    serverMessage.put("content", imMessage.toString())

    processRequest {
        api.sendServerMessage(serverMessage.toString(), toUserId, 1)
    }.onSuccess {
        logDebug { "Stream cmd message sent [like]" }
    }
}
