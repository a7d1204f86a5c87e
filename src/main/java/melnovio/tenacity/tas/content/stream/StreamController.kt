/*
 * Runs a single call's lifecycle as a main-thread state machine keyed on StreamStatus.callStatus,
 * where 1, 2, 3 and 0 or null each trigger their own branch. Statuses come from keep-alive
 * heartbeats and from a successful invite reply. processStreamStatus stores each one and drives
 * StreamSDK media, RtmSDK chat rooms, the daemon service and the calling state from it. User
 * actions first set a LiveData flag on the calling thread and then run their request in an IO
 * coroutine. isSender, rtmTopics and the two jobs are shared by all paths, and initialize must run
 * before heartbeats have any effect.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import androidx.appcompat.app.AppCompatActivity
import core.RtmSDK
import core.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.Manifest
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.helper.AppHelper
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.tas.loadSelfInfo
import core.StreamSDK
import core.getAppContext
import core.getIoScope
import core.keepAliveInfoLive
import core.isDisableAssertFaceCount
import core.requirePermissions
import core.setCallingState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
neteaseCallType = 1(视频) 2(语音)
*/
object StreamController {
    private var senderStartJob: Job? = null
    private var assertFaceJob: Job? = null
    /**
     * Role in the current call, with null meaning not yet known. It becomes false on an incoming
     * status 1, becomes true in senderInviteOnSuccess, and is reset to null during teardown.
     */
    private var isSender: Boolean? = null
    /**
     * Guards initialize so the forever-observers are registered only once.
     */
    private var initialized = false
    private val inviteFlag = MutableLiveData<Boolean>()//主动邀请标识
    private val senderCancelFlag = MutableLiveData<Boolean>()
    private val inviteAssertFlag = MutableLiveData<Boolean>()//主动邀请校验扣费
    private val receiverAcceptFlag = MutableLiveData<Boolean>()
    private val receiverRefuseFlag = MutableLiveData<Boolean>()//被邀请是否拒绝
    private val streamCloseFlag = MutableLiveData<Boolean>()
    /**
     * The render objects are built lazily, on first access through getRenderSelf or
     * getRenderRemote.
     */
    private val renderSelfLazy = lazy { renderSelf() }
    private val renderRemoteLazy = lazy { renderRemote() }
    /**
     * Holds the last status that was accepted, and processStreamStatus compares each incoming
     * callStatus against it to drop repeats.
     */
    private val streamStatusLive = MutableLiveData<StreamStatus?>()
    private val acceptedStatusLive = MutableLiveData<StreamStatus?>()
    /**
     * Written for every status 3, including repeats that are otherwise ignored, so observers still
     * see each heartbeat while connected.
     */
    private val callHeartStatusLive = MutableLiveData<StreamStatus?>()
    /**
     * Newest message first, because addMessage inserts at index 0.
     */
    private val messageList = MutableLiveData<List<CharSequence>?>()
    private val errorMessageLive = MutableLiveData<String?>()
    /**
     * Chat rooms joined after a successful invite, kept so that teardown can quit each one and
     * then clear the list.
     */
    private val rtmTopics = mutableListOf<String>()

    fun getInviteFlag() = inviteFlag

    fun getRenderSelf() = renderSelfLazy.value

    fun getRtmTopics() = rtmTopics

    fun getSenderCancelFlag() = senderCancelFlag

    fun getInviteAssertFlag() = inviteAssertFlag

    fun getReceiverRefuseFlag() = receiverRefuseFlag

    fun getStreamStatus() = streamStatusLive.value

    fun getErrorMessage() = errorMessageLive

    fun getRenderRemote() = renderRemoteLazy.value

    fun getCallHeartStatusLive() = callHeartStatusLive

    fun getStreamCloseFlag() = streamCloseFlag

    fun getIsSender() = isSender

    fun setIsSender(value: Boolean?) {
        isSender = value
    }

    fun getMessageList() = messageList

    fun getAcceptedStatusLive() = acceptedStatusLive

    fun getReceiverAcceptFlag() = receiverAcceptFlag

    fun getStreamStatusLive() = streamStatusLive

    /**
     * Registers observers that stay for the process lifetime and then sends a close request with
     * reason 0. closeStream skips that request if streamCloseFlag already reads true.
     */
    fun initialize() {
        if (initialized) return
        initialized = true

        keepAliveInfoLive.observeForever { info ->
            if (info == null) return@observeForever
            val serverTime = info.serverTime
            // Stale heartbeats are dropped. With a last server time of 1000, an info at 1000 is
            // ignored, while 1001 is processed and becomes the new mark.
            if (serverTime == null || serverTime <= AppHelper.lastServerTime()) return@observeForever
            AppHelper.setLastServerTime(serverTime)
            val callHeartInfo = info.callHeartInfo
            when {
                callHeartInfo != null -> processStreamStatus(callHeartInfo)
                // With no call info in the heartbeat, a held status is replaced by null. A null
                // status runs the same teardown as status 0.
                getStreamStatusLive().value != null -> processStreamStatus(null)
            }
        }

        RtmSDK.apply {

            signalTokenFlow.observeForever { signalTokenFlow ->
                StreamControllerInitialize2(signalTokenFlow)
            }
            messageFlow.observeForever { messageFlow ->
                StreamControllerInitialize3(messageFlow)
            }

        }
        closeStream()
    }

    fun processStreamStatus(status: StreamStatus?) {
        // Throws IllegalArgumentException off the main thread, because this method writes LiveData
        // with setValue.
        require(Looper.getMainLooper() == Looper.myLooper())
        logDebug { "StreamController processStreamStatus $status" }

        // Done before the duplicate check so that repeated connected heartbeats still publish.
        if (status?.callStatus == 3) {
            callHeartStatusLive.value = status
        }

        val lastCallStatus = getStreamStatus()?.callStatus

        // A repeat of the held callStatus is ignored, and this includes null following null. For
        // example, with 3 held, an incoming 3 only updates callHeartStatusLive.
        if (lastCallStatus == status?.callStatus) {
            return
        }
        // An invitation that arrives while the role is unknown means this side was invited.
        if (isSender == null) {
            if (status?.callStatus == 1) {
                isSender = false
            }
        }

        // 身份未定时收到通话中或已接通的状态，直接结束
        if (isSender == null) {
            if (status?.callStatus == 2) {
                closeStream()
                return
            } else if (status?.callStatus == 3) {
                closeStream()
                return
            }
        }

        streamStatusLive.value = status

        // Runs after streamStatusLive is updated, so the new status is already visible when this
        // call is made.
        StreamPreparingMedia.onStreamStatus(isSender, status)

        // The invited state records the status as accepted, clears old chat messages and starts
        // AtvLive.
        if (status?.callStatus == 1) {
            setCallingState(1)
            acceptedStatusLive.value = status
            messageList.value = emptyList()
            AtvLive.start()
        } else if (status?.callStatus == 2) {
            setCallingState(1)
            if (isSender == true) {
                // Only the inviting side polls for the call to start, and a status 2 on the
                // receiving side only sets the calling state.
                startSenderCall()
            }
        } else if (status?.callStatus == 3) {
            setCallingState(1)
            StreamDaemonService.start(getAppContext())
            val signalToken: Int
            // The sender takes the room from the status, and the receiver takes it from its own
            // profile. A null role never reaches this point, because the earlier check closes the
            // stream for status 3 in that case.
            if (isSender == true) {
                signalToken = status.roomNo!!
            } else if (isSender == false) {
                signalToken = loadSelfInfo()!!.roomNo
            } else {
                throw IllegalStateException("unreachable")
            }
            StreamSDK.apply {
                // Remote video is requested only for callType 1, and any other value publishes
                // without it.
                val supportRemoteVideo = status.callType == 1
                startPreview(getRenderSelf().textureView)
                loginRoom(signalToken.toString())
                startPublishingStream(supportRemoteVideo)
                startPlayingStream(status.memberId!!.toString(), getRenderRemote().textureView)
                muteSpeaker(false)
                muteMicrophone(false)
                AtvLive.start()
            }
            startFaceCountCheck()
        } else if (status == null || status.callStatus == 0) {
            setCallingState(0)
            StreamDaemonService.stop(getAppContext())
            isSender = null
            acceptedStatusLive.value = null
            callHeartStatusLive.value = null
            errorMessageLive.value = null
            rtmTopics.forEach { topic -> RtmSDK.apply {
                quitChatRoom(topic)
            }
            }
            rtmTopics.clear()
            StreamSDK.apply {
                stopPublishingStream()
                stopPreview2()
                logoutRoom()
            }
            cancelNotifications()
            messageList.value = emptyList()
            streamStatusLive.value = null
            assertFaceJob?.cancel()
            senderStartJob?.cancel()
        }
    }

    /**
     * Cancelling first keeps at most one polling coroutine running.
     */
    fun startSenderCall() {
        logDebug { "StreamController senderStart" }
        senderStartJob?.cancel()
        senderStartJob = getIoScope().launch(Dispatchers.IO) { pollSenderStart() }
    }

    /**
     * While the flag reads true, later calls return without sending another close request. The
     * face check passes reason 1.
     */
    fun closeStream(reason: Int = 0) {
        if (streamCloseFlag.value == true) {
            return
        }
        streamCloseFlag.value = true
        logDebug { "StreamController streamClose" }
        getIoScope().launch(Dispatchers.IO) { streamCloseRequest(reason) }
    }

    /**
     * Does nothing without a target or while any status is held. After permissions are granted,
     * the price check supplies the call type that is sent, with a zero firm id.
     */
    fun sendInviteWithPermissions(activity: AppCompatActivity?, toMemberId: Int?, neteaseCallType: Int = 2, smsId: Int = 0, back_code: Int = 0) {
        if (toMemberId == null) return
        val status = getStreamStatus()
        if (status?.callStatus != null) { //二次检测
            return
        }
        activity?.apply {
            val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
            requirePermissions(
                activity, permissions, "音视频通话功能需要您授权【相机】【麦克风】【通知】权限才能正常使用。"
            ) {
                assertCallPrice(activity, toMemberId, neteaseCallType) { callType ->
                    sendInvite(toMemberId, callType, smsId, back_code, 0L)
                }
            }

        }
    }

    /**
     * Unlike sendInviteWithPermissions, this skips the price check, uses neteaseCallType as given
     * and passes firmId along. It also does not ask for notification permission.
     */
    fun startFakeInvite(activity: AppCompatActivity?, toMemberId: Int?, neteaseCallType: Int = 2, firmId: Long, successCode: Int = 0, backCode: Int = 0) {
        if (toMemberId == null) return
        val status = getStreamStatus()
        if (status?.callStatus != null) {
            return
        }
        activity?.apply {
            requirePermissions(
                activity,
                listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                "音视频通话功能需要您授权【相机】【麦克风】权限才能正常使用。"
            ) { sendInvite(toMemberId, neteaseCallType, successCode, backCode, firmId) }
        }
    }

    /**
     * inviteFlag is set on the calling thread before the request runs. senderInviteOnSuccess sets
     * it back to false.
     */
    private fun sendInvite(toMemberId: Int, neteaseCallType: Int, successCode: Int, backCode: Int, firmId: Long) {
        inviteFlag.value = true
        logDebug { "StreamController senderInvite $toMemberId" }
        getIoScope().launch(Dispatchers.IO) {
            senderInviteRequest(toMemberId, neteaseCallType, successCode, backCode, firmId)
        }
    }

    private fun assertCallPrice(activity: AppCompatActivity, toMemberId: Int, neteaseCallType: Int, callback: (Int) -> Unit) {
        inviteAssertFlag.value = true
        // The check runs in the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) { senderInviteAssertCallPrice(toMemberId, activity, callback) }
    }

    fun cancelInvite() {
        senderCancelFlag.value = true
        logDebug { "StreamController senderCancelInvite" }
        getIoScope().launch(Dispatchers.IO) { senderCancelInvite() }
    }

    /**
     * Accepting is allowed only while an invitation (status 1) is held.
     */
    fun acceptInvite() {
        val status = getStreamStatus()
        if (status?.callStatus != 1) {
            return
        }
        receiverAcceptFlag.value = true
        logDebug { "StreamController receiverAcceptInvite" }
        getIoScope().launch(Dispatchers.IO) { receiverAcceptInvite() }
    }

    fun refuseInvite() {
        receiverRefuseFlag.value = true
        logDebug { "StreamController receiverRefuseInvite" }
        getIoScope().launch(Dispatchers.IO) { receiverRefuseInvite() }
    }

    /**
     * Does nothing when no status or memberId is held, and sendHideCamera follows the same rule.
     */
    fun sendLike() {
        val toMemberId = getStreamStatus()?.memberId ?: return
        getIoScope().launch(Dispatchers.IO) { sendLikeMessage(toMemberId) }
    }

    fun sendHideCamera(status: Int?) {
        val toMemberId = getStreamStatus()?.memberId ?: return
        getIoScope().launch(Dispatchers.IO) { sendHideCameraMessage(status, toMemberId) }
    }

    /**
     * A new list is assigned so that LiveData observers are notified, and the text is wrapped in a
     * SpannableBuilder.
     */
    private fun addMessage(text: String) {
        val value = messageList.value ?: emptyList()
        val list = value.toMutableList()
        list.add(0, SpannableBuilder().apply { appendText(text) })
        messageList.value = list
    }

    /**
     * Matches on each entry's string form, which removes every warning that contains the text.
     */
    private fun removeMessagesContaining(text: String) {
        val value = messageList.value ?: emptyList()
        messageList.value = value.filterNot { it.toString().contains(text) }
    }

    /**
     * Runs only when gender is 2 and callType is 2, unless the check is disabled. Each faceless
     * second costs one of 55 seconds, and seeing any face restores the full count and removes the
     * warnings. After 41 faceless seconds the count is 14 and a warning is added, one per second,
     * until 0 closes the stream with reason 1.
     */
    fun startFaceCountCheck() {
        val gender = loadSelfInfo()?.gender
        val callType = getStreamStatus()?.callType
        if (gender != 2 || callType != 2) {
            return
        }
        if (isDisableAssertFaceCount()) {
            return
        }
        val MAX_FACE_COUNT = 55
        var faceCount = MAX_FACE_COUNT
        assertFaceJob?.cancel()
        // 每秒检测一次人脸，连续未检测到的秒数用尽时挂断
        assertFaceJob = getIoScope().launch(Dispatchers.Main) {
            while (getStreamStatus()?.callStatus == 3) {
                delay(1000)
                val defaultCount = StreamSDK.trackedFaceCount
                logDebug { "StreamController assertFaceCount faceCount $defaultCount" }
                if (defaultCount == 0) {
                    faceCount--
                } else if (faceCount != MAX_FACE_COUNT) {
                    removeMessagesContaining("未检测到人脸")
                    faceCount = MAX_FACE_COUNT
                }
                when {
                    faceCount <= 0 -> closeStream(1)

                    faceCount < 15 -> addMessage("未检测到人脸.${faceCount}秒后通话将结束，如需通话请及时充值")
                }
            }
        }
    }

    /**
     * A function object that runs the price check and then hands the chosen call type to
     * SenderFakeInvite2, which sends the invite with fakeId.
     */
    private class SenderFakeInvite1(
        private val context: AppCompatActivity,
        private val userId: Int,
        private val callType: Int,
        private val hideCamera: Int,
        private val source: Int,
        private val fakeId: Long
    ) : Function0<Unit> {
        override fun invoke() {
            assertCallPrice(
                context,
                userId,
                callType,
                SenderFakeInvite2(userId, hideCamera, source, fakeId)
            )
        }
    }

    private class SenderFakeInvite2(
        private val userId: Int,
        private val hideCamera: Int,
        private val source: Int,
        private val fakeId: Long
    ) : Function1<Int, Unit> {
        override fun invoke(callType: Int) {
            sendInvite(userId, callType, hideCamera, source, fakeId)
        }
    }

    /**
     * Works like SenderFakeInvite1, except that SenderInvite2 sends with a zero fake id.
     */
    private class SenderInvite1(
        private val context: AppCompatActivity,
        private val userId: Int,
        private val callType: Int,
        private val hideCamera: Int,
        private val source: Int
    ) : Function0<Unit> {
        override fun invoke() {
            assertCallPrice(
                context,
                userId,
                callType,
                SenderInvite2(userId, hideCamera, source)
            )
        }
    }

    private class SenderInvite2(
        private val userId: Int,
        private val hideCamera: Int,
        private val source: Int,
    ) : Function1<Int, Unit> {
        override fun invoke(callType: Int) {
            sendInvite(userId, callType, hideCamera, source, 0L)
        }
    }

    /**
     * Log message suppliers, used as lazy arguments to logDebug.
     */
    private class SenderInviteLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId"
    }

    private class SenderInviteSuccessLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId success"
    }

    private class SenderInviteFailureLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId failure"
    }

    /**
     * Maps the arguments onto the named parameters of api.inviteCall and returns its result
     * unchanged.
     */
    internal suspend fun sendSenderInviteRequest(
        userId: Int,            // 接收方用户ID
        callType: Int,        // 通话类型
        hideCamera: Int,
        source: Int,                // 发起位置
        fakeId: Long
    ): ApiResult<StreamStatus> {
        val api = melnovio.tenacity.tas.api
        return api.inviteCall(
            userId =userId,
            channelchanse = callType,
            bUseNewCamera = hideCamera,
            source = source,
            activeClickId = fakeId
        )
    }

    internal suspend fun senderInviteOnSuccess(
        status: StreamStatus?,
        userId: Int
    ) {
        // Main is required because processStreamStatus checks the looper. isSender is set first so
        // that a following status 2 or 3 is not treated as unknown and closed.
        withContext(Dispatchers.Main) {
            isSender = true

            (status?.chatRoomList ?: emptyList()).let { chatRoomList ->
                rtmTopics.addAll(chatRoomList)
                chatRoomList.forEach {
                    RtmSDK.instance.joinChatRoom2(it)
                }
            }

            logDebug(
                SenderInviteSuccessLog(userId)
            )
            inviteFlag.setValue(false)
            processStreamStatus(status)
        }
    }

    /**
     * On failure the cancel flag goes back to false, and on success the work is delegated to
     * senderCancelInviteSuccess on Main.
     */
    private suspend fun CoroutineScope.senderCancelInvite() {
        processRequest { senderCancelInviteRequest() }
            .onSuccess {
                withContext(Dispatchers.Main) { senderCancelInviteSuccessUi() }
            }
            .onFailure {
                withContext(Dispatchers.Main) {
                    senderCancelFlag.setValue(false)
                    logDebug { "Stream senderCancelInvite failure" }
                }
            }
    }

    /**
     * The fully qualified name calls the package-level function, because an unqualified call would
     * resolve to this member and recurse.
     */
    private suspend fun senderCancelInviteRequest(): ApiResult<StreamStatus> =
        melnovio.tenacity.tas.content.stream.senderCancelInviteRequest()

    private fun senderCancelInviteSuccessUi() = senderCancelInviteSuccess()
}
