/*
 * Builds a peer message asking the recipient to hide a stream preview, then sends it through the
 * server API. The sender's own details sit under data.user, the inner message is turned into a
 * string inside a content field, and only success is logged.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.logDebug
import org.json.JSONObject

/**
 * Internal logic for sending stream camera hide message.
 */
internal suspend fun sendHideCameraMessage(
    hideUserId: Int?,
    toUserId: Int
) {
    val imMessage = JSONObject()

    val userInfo = JSONObject().apply {
        // org.json drops a key put with null, so without self info these fields are left out.
        put("userId", loadSelfInfo()?.id)
        put("nickName", loadSelfInfo()?.nickName)
        put("profilePicture", loadSelfInfo()?.profilePicture)
    }

    val dataObj = JSONObject().apply {
        put("user", userInfo)
        put("action", "hideStreamPreview")
        // A null id becomes an empty string, so the key is always present; 42 gives "42".
        put("paramsHideId", hideUserId?.toString().orEmpty())
    }

    imMessage.put("targetId", toUserId.toString())
    imMessage.put("method", "peerMessage")
    imMessage.put("data", dataObj)

    val serverMessage = JSONObject()
    // The inner message is nested as a string, not an object, so it is serialised twice.
    serverMessage.put("content", imMessage.toString())

    processRequest {
        api.sendServerMessage(serverMessage.toString(), toUserId, 1)
    }.onSuccess {
        logDebug { "Stream cmd message sent [hide]" }
    }
}
