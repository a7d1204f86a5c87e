/*
 * Builds JSON peer messages for live-stream actions, sends them to another user through the API,
 * and handles the outcome of cancelling a stream invite. The like and hide-preview messages share
 * one shape: a sender user object plus an action under "data", wrapped with the target id and
 * method. The wrapped message is then serialized into a "content" string before sending. Success
 * only writes a log line.
 */
package az.tas.maple.content.live

import az.tas.maple.a1.Lo
import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.hc.CoroutineScope
import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.ApiResult
import az.tas.maple.model.StreamStatus
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.log
import org.json.JSONObject

object LiveController {
    private suspend fun likeRequest(
        finalRequest: JSONObject,
        otherId: Int,
    ): ApiResult<Any> {
        return getApi()
            .sendPeerMessage(
                finalRequest.toString(),
                otherId,
                1,
            )
    }

    private suspend fun CoroutineScope.sendLikeMessage(otherId: Int) {
        val message = JSONObject()
        val user = JSONObject()

        // Self info is read on each put, and org.json drops a key whose value is null, so without
        // self info the user object is sent empty.
        user.put("userId", getSelfInfo()?.id)
        user.put("nickName", getSelfInfo()?.nickName)
        user.put("profilePicture", getSelfInfo()?.profilePicture)

        val data = JSONObject()
        data.put("user", user)
        data.put("action", "like")

        message.put("targetId", otherId.toString())
        message.put("method", "peerMessage")
        message.put("data", data)

        val content = JSONObject()
        // The message is embedded as a serialized string, not a nested object, so the receiver
        // must parse it twice.
        content.put("content", message.toString())

        // Only success is handled here, by logging.
        processRequest {
            likeRequest(content, otherId)
        }.onSuccess {
            log { "Stream cmd message sent [like]" }
        }
    }

    private suspend fun CoroutineScope.sendHideCameraMessage(
        hideUserId: Int?,
        otherId: Int,
    ) {
        val message = JSONObject()
        val user = JSONObject()

        user.put("userId", getSelfInfo()?.id)
        user.put("nickName", getSelfInfo()?.nickName)
        user.put("profilePicture", getSelfInfo()?.profilePicture)

        val data = JSONObject()
        data.put("user", user)
        data.put("action", "hideStreamPreview")
        // A null hideUserId is sent as an empty string, so the key is always present.
        data.put("paramsHideId", hideUserId?.toString() ?: "")

        message.put("targetId", otherId.toString())
        message.put("method", "peerMessage")
        message.put("data", data)

        val content = JSONObject()
        content.put("content", message.toString())

        processRequest {
            sendHideCameraRequest(content, otherId)
        }.onSuccess {
            log { "Stream cmd message sent [hide-camera]" }
        }
    }

    private suspend fun senderCancelInviteRequest(): ApiResult<StreamStatus> {
        return getApi().cancelInvite()
    }

    /**
     * Sets canceling.jK to false and applies Lo.g1(), not the status returned by the server.
     */
    private suspend fun CoroutineScope.senderCancelInviteApplied() {
        log { "Stream senderCancelInvite success" }
        canceling.jK(false)
        processStatusFor(Lo.g1())
    }

    private suspend fun CoroutineScope.senderCancelInviteFailed() {
        canceling.jK(false)
        log { "Stream senderCancelInvite failure" }
    }

    private suspend fun CoroutineScope.senderCancelInviteSuccess(status: StreamStatus) {
        // The apply step runs inside withContext(h.mM()) rather than on the caller's context.
        withContext(h.mM()) {
            senderCancelInviteApplied()
        }
    }
}
