/*
 * Sends and cancels stream call invites. The public senderInvite runs inside
 * StreamCallGrantController.withCallGrant, resolves a call type and then calls the private
 * overload, which posts the request on adapterScope. Both outcomes clear the inviting flag and
 * pass a status to processStatusFor. senderCancelInvite follows the same launch, request and
 * branch pattern.
 */
package az.tas.maple.content.live

import az.tas.maple.a1.ServerClock
import az.tas.maple.getApi
import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.w.ActivityHolder
import core.RtmSDK
import core.debugLog

object LiveController {
    /** Runs the call grant, asks for the call type and then sends the invite with it. */
    suspend fun senderInvite(
        userId: Int?,
        hideCamera: Int,
        source: Int,
        context: ActivityHolder,
        onGrantFailed: () -> Unit,
    ) {
        // The tag carries the user id, so user 42 gives "sendInvite_42"; the invite is sent from
        // the action after resolveCallType supplies a type.
        StreamCallGrantController.withCallGrant(
            context = context,
            hold = true,
            tag = "sendInvite_$userId",
            action = {
                resolveCallType(context, userId) { callType ->
                    senderInvite(userId, callType, hideCamera, source)
                }
            },
            onGrantFailed = onGrantFailed,
        )
    }

    /**
     * Sends the invite to the server. On success the returned chat rooms are joined;
     * on failure the fallback status is applied.
     */
    private fun senderInvite(
        userId: Int?,
        callType: Int,
        hideCamera: Int,
        source: Int,
    ) {
        // A null id returns before any request, so the inviting flag is left as it was.
        if (userId == null) return
        debugLog { "Stream senderInvite $userId" }
        adapterScope.launch {
            processRequest {
                getApi().sendInvite(userId, callType, hideCamera, source)
            }.onSuccess {
                eT.mM(h.mM()) {
                    setCaller(true)
                    // A null response gives an empty list, so no rooms are joined, but
                    // processStatusFor still receives that response.
                    val chatRoomList = it?.chatRoomList ?: emptyList()
                    // Rooms are recorded as pending peers before each one is joined.
                    getPendingPeers().addAll(chatRoomList)
                    chatRoomList.forEach { room ->
                        RtmSDK.joinChatRoom(room)
                    }
                    debugLog { "Stream senderInvite $userId success" }
                    getInviting().jK(false)
                    processStatusFor(it)
                }
            }.onFailure {
                eT.mM(h.mM()) {
                    debugLog { "Stream senderInvite $userId failure" }
                    getInviting().jK(false)
                    // On failure the status falls back to ServerClock's idle status.
                    processStatusFor(ServerClock.idleStatus())
                }
            }
        }
    }

    fun senderCancelInvite() {
        adapterScope.launch {
            processRequest {
                senderCancelInviteRequest()
            }.onSuccess {
                eT.mM(h.mM()) {
                    senderCancelInviteSuccess()
                }
            }.onFailure {
                eT.mM(h.mM()) {
                    senderCancelInviteFailure()
                }
            }
        }
    }
}
