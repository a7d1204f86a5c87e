/*
 * Drives one call's lifecycle from server heartbeats. initialize subscribes once to the keep-alive
 * stream and to RTM channel and peer messages, and feeds each newer heartbeat's status to
 * processStreamStatus, which runs on the main looper and branches on callStatus 1, 2, 3 or 0. The
 * public actions (invite, accept, refuse, cancel, start, close) each set a flag, launch a Live
 * request in appScope, then clear the flag. Status 3 joins the RTC channel, binds the two LiveView
 * renders and starts the face-count watcher. Status 0 undoes all of that and resets isCaller.
 */
package az.tas.maple.content.live

import android.Manifest
import android.os.Looper
import az.tas.maple.a1.ServerClock
import az.tas.maple.getSelfInfo
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.hc.h
import az.tas.maple.model.StreamStatus
import az.tas.maple.w.ActivityHolder
import az.tas.maple.z.LifecycleScopes
import az.tas.maple.z.hx
import core.RtcSDK
import core.RtmSDK
import core.appContext
import core.appScope
import core.isFaceCheckDisabled
import core.keepAliveLiveData
import core.log
import core.requestPermissions
import core.setKeepAliveState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LiveController {

    private var initialized = false
    /**
     * A null value means the role is unknown. processStreamStatus sets it to false when status 1
     * arrives while it is unset, resets it to null on status 0, and closes the call if status 2 or
     * 3 arrives while it is still null.
     */
    var isCaller: Boolean? = null

    /**
     * Created on first access and reused by later calls. Status 3 binds its textureView as the
     * local video.
     */
    val renderSelf by lazy { LiveView(appContext()) }
    val renderRemote by lazy { LiveView(appContext()) }
    val streamStatus = hx<StreamStatus?>()
    val acceptedStatus = hx<StreamStatus?>()
    val endedStatus = hx<StreamStatus?>()
    val toastMessage = hx<String?>()
    /**
     * Each entry is unsubscribed from RTM, and the list is cleared when status becomes 0.
     */
    val pendingPeers = mutableListOf<String>()
    val messages = hx<List<CharSequence>>()
    val inviting = hx<Boolean>()
    val accepting = hx<Boolean>()
    val canceling = hx<Boolean>()
    val refusing = hx<Boolean>()
    val closing = hx<Boolean>()
    val assertingPrice = hx<Boolean>()

    private var faceCountJob: Job? = null
    private var senderJob: Job? = null

    fun getCurrentStatus(): StreamStatus? {
        return streamStatus.eT()
    }

    /**
     * Builds a new list with the message at index 0, so the newest is first. The entries already
     * stored are copied into it.
     */
    private fun addMessage(message: String) {
        val value = messages.eT() ?: emptyList()
        messages.jK(mutableListOf<CharSequence>().apply {
            addAll(value)
            add(0, SpanBuilder().apply { setText(message) })
        })
    }

    /**
     * Matches on toString containment, so every entry whose text includes key is dropped.
     */
    private fun removeMessagesContaining(key: String) {
        val value = messages.eT() ?: emptyList()
        messages.jK(value.filter {
            !it.toString().contains(key)
        })
    }

    /**
     * Runs only when the own gender is 2, callType is 2 and the face check is enabled. Any earlier
     * watcher is cancelled first, so only one runs.
     */
    private fun assertFaceCount() {
        val self = getSelfInfo()
        if (self?.gender == 2) {
            val status = getCurrentStatus()
            if (status?.callType != 2) {
                return
            }
            if (isFaceCheckDisabled()) {
                return
            }
            val fullCount = 55
            var count = fullCount
            faceCountJob?.cancel()
            // Ends the call once no face has been detected for fullCount seconds in a row
            faceCountJob = appScope().launch(h.mM()) {
                // The loop ends on its own once callStatus is no longer 3.
                while (getCurrentStatus()?.callStatus == 3) {
                    delay(1000)
                    val faceCount = RtcSDK.faceCount()
                    val text = "\u672a\u68c0\u6d4b\u5230\u4eba\u8138"
                    log { "StreamController assertFaceCount faceCount ${faceCount}" }
                    if (faceCount == 0) {
                        count--
                    } else {
                        // When a face appears after a run of misses, the countdown entries, which
                        // all contain text, are removed and the counter is restored.
                        if (count != fullCount) {
                            removeMessagesContaining(text)
                        }
                        count = fullCount
                    }
                    // Example: after 41 face-less seconds in a row, count is 14 and a countdown
                    // entry is added every second. At 55 seconds, count reaches 0 and
                    // streamClose(1) is called. Later ticks hit the closing guard while the close
                    // is pending.
                    if (count <= 0) {
                        streamClose(1)
                    } else if (count < 15) {
                        addMessage("${text}.${count}\u79d2\u540e\u901a\u8bdd\u5c06\u7ed3\u675f")
                    }
                }

            }
        }
    }

    fun receiverRefuseInvite() {
        refusing.jK(true)
        log { "Stream receiverRefuseInvite" }
        appScope().launch(h.g1()) {
            Live.refuseCall()
            refusing.jK(false)
        }
    }

    fun sendHideCameraMessage(hide: Int?) {
        val status = getCurrentStatus()
        if (status != null) {
            status.memberId?.let {
                appScope().launch(h.g1()) {
                    Live.sendHideCamera(hide, it)
                }
            }
        }
    }

    fun senderCancelInvite() {
        canceling.jK(true)
        log { "Stream senderCancelInvite" }
        appScope().launch(h.g1()) {
            Live.cancelCall()
            canceling.jK(false)
        }
    }

    /**
     * The price returned by the query arrives here as avatarProperty.
     */
    private fun senderInvite(
        avatarProperty: Int,
        callType: Int,
        videoId: Int,
        to: Int
    ) {
        inviting.jK(true)
        log { "Stream senderInvite $avatarProperty" }
        appScope().launch(h.g1()) {
            Live.sendCall(
                avatarProperty,
                callType,
                videoId,
                to
            )
            inviting.jK(false)
        }
    }

    /**
     * Returns without acting when to is null, when any callStatus is already set, or when holder
     * is null. Otherwise it asks for camera and microphone permission, then checks the price, and
     * invites only if a price came back.
     */
    fun senderInvite(
        holder: ActivityHolder?,
        to: Int?,
        type: Int = 0,
        videoId: Int = 0
    ) {
        to ?: return
        val status = getCurrentStatus()
        if (status?.callStatus != null) return
        holder?.let { activityActivityHolder ->
            requestPermissions(
                activityActivityHolder,
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ),
                "\u97f3\u89c6\u9891\u901a\u8bdd\u529f\u80fd\u9700\u8981\u60a8\u6388\u6743\u3010\u76f8\u673a\u3011\u3010\u9ea6\u514b\u98ce\u3011\u6743\u9650\u624d\u80fd\u6b63\u5e38\u4f7f\u7528\u3002"
            ) {
                senderInviteAssertCallPrice(activityActivityHolder, to) {
                    senderInvite(this, type, videoId, to)
                }
            }
        }
    }

    private fun senderInviteAssertCallPrice(
        holder: ActivityHolder,
        to: Int,
        block: Int.() -> Unit
    ) {
        assertingPrice.jK(true)
        // The query runs in the holder's fragment scope, so its lifetime follows that holder. A
        // null price skips block, but the flag is still cleared.
        val scope = LifecycleScopes.getFragmentScope(holder)
        scope.launch(h.g1()) {
            val callPrice = Live.queryCallPrice(to)
            assertingPrice.jK(false)
            callPrice?.block()
        }
    }

    fun senderStart() {
        log { "Stream senderStart" }
        // Cancels any earlier start, so only one startCall launched from here is active.
        senderJob?.cancel()
        senderJob = appScope().launch(h.g1()) {
            Live.startCall()
        }
    }

    fun streamClose(reason: Int = 0) {
        // Re-entry guard: a second close while one is in flight is ignored.
        if (closing.eT() == true) return
        closing.jK(true)
        log { "Stream streamClose" }
        appScope().launch(h.g1()) {
            Live.closeCall(reason)
            closing.jK(false)
        }
    }

    fun receiverAcceptInvite() {
        // Accepting is allowed only while the current status is 1.
        if (getCurrentStatus()?.callStatus != 1) return
        accepting.jK(true)
        log { "Stream receiverAcceptInvite" }
        appScope().launch(h.g1()) {
            Live.acceptCall()
            accepting.jK(false)
        }
    }

    private fun processStreamStatus(status: StreamStatus?) {
        // require throws IllegalArgumentException when called off the main thread.
        require(Looper.getMainLooper() == Looper.myLooper())
        log { "Stream processStreamStatus $status" }
        // Every status 3 heartbeat updates endedStatus, even a repeat that the check below then
        // ignores.
        if (status?.callStatus == 3) {
            endedStatus.jK(status)
        }
        // A repeat of the current callStatus, including null against null, changes nothing. This
        // keeps repeated heartbeats from re-running the branches.
        if (getCurrentStatus()?.callStatus == status?.callStatus) {
            return
        }
        if (isCaller == null &&
            status?.callStatus == 1
        ) {
            isCaller = false
        }
        // A call that reaches status 2 or 3 without a known role is closed and never stored.
        if (isCaller == null &&
            (status?.callStatus == 2 ||
                    status?.callStatus == 3)
        ) {
            streamClose()
            return
        }
        // For a null status none of the when branches match, so only the stored status is
        // replaced.
        streamStatus.jK(status)
        LivePreparingMedia.updateStatus(isCaller, status)
        when {
            status?.callStatus == 1 -> {
                setKeepAliveState(1)
                acceptedStatus.jK(status)
                messages.jK(emptyList())
                LiveActivity.start()
            }
            status?.callStatus == 2 -> {
                setKeepAliveState(1)
                if (isCaller == true) {
                    senderStart()
                }
            }
            status != null && status.callStatus == 3 -> {
                setKeepAliveState(1)
                LiveDaemonService.start(appContext())
                // The null branch cannot be reached, because a null isCaller with status 3 already
                // returned above. The caller uses the status room, and the receiver uses its own
                // room.
                val videoId = when (isCaller) {
                    true -> status.roomNo!!
                    false -> {
                        getSelfInfo()!!.roomNo
                    }
                    null -> {
                        throw IllegalStateException("unreachable")
                    }
                }
                // callType 1 selects the front camera.
                val preferFrontal =
                    status.callType == 1
                // The local view is attached before joining the channel, and the remote view is
                // bound to memberId after joining.
                RtcSDK.setupLocalVideo(renderSelf.textureView)
                RtcSDK.joinChannel(videoId.toString())
                RtcSDK.setFrontCamera(preferFrontal)
                RtcSDK.setupRemoteVideo(
                    status.memberId!!.toString(),
                    renderRemote.textureView
                )
                RtcSDK.muteLocalAudio(false)
                RtcSDK.muteLocalVideo(false)
                LiveActivity.start()
                assertFaceCount()
            }
            // Full teardown: the RTM peers, the RTC channel, the preview and notifications are
            // released, then the status, the flags and both jobs are cleared.
            status?.callStatus == 0 -> {
                setKeepAliveState(0)
                LiveDaemonService.stop(appContext())
                isCaller = null
                acceptedStatus.jK(null)
                endedStatus.jK(null)
                toastMessage.jK(null)
                pendingPeers.forEach {
                    RtmSDK.unsubscribe(it)
                }
                pendingPeers.clear()
                RtcSDK.leaveChannel()
                RtcSDK.stopPreview()
                RtcSDK.release()
                cancelNotifications()
                messages.jK(emptyList())
                streamStatus.jK(null)
                faceCountJob?.cancel()
                senderJob?.cancel()
            }
        }
    }

    fun initialize() {
        if (initialized) return
        initialized = true
        // Heartbeats whose serverTime is not newer than ServerClock.lastTime are dropped. A
        // heartbeat without callHeartInfo is passed as null only while a status is stored.
        keepAliveLiveData().observeForever {
            if (it?.serverTime != null &&
                it.serverTime > ServerClock.lastTime()) {
                ServerClock.update(it.serverTime)
                if (it.callHeartInfo != null) {
                    processStreamStatus(it.callHeartInfo)
                } else if (getCurrentStatus() != null) {
                    processStreamStatus(null)
                }
            }
        }
        // Channel and peer messages are decoded the same way. Messages that decode to null are
        // ignored.
        RtmSDK.channelMessages().observeForever {
            it?.let { json ->
                log { "Stream process cmd originValue $json" }
                val transaction = decodeTransactionMessage(json)
                transaction?.let {
                    val type = it.type
                    log { "Stream process cmd $type" }
                    processTransactionStatus(it)
                }
            }
        }
        RtmSDK.peerMessages().observeForever {
            it?.let {
                val transaction = decodeTransactionMessage(it)
                transaction?.let {
                    processTransactionStatus(it)
                }
            }
        }
        // Issues one close request at startup, after the observers are attached.
        streamClose()
    }
}
