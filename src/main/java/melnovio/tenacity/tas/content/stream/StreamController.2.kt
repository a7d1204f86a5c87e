package melnovio.tenacity.tas.content.stream

import android.Manifest
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.helper.AppHelper
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.StreamStatus
import androidx.appcompat.app.AppCompatActivity
import core.RtmSDK
import core.StreamSDK
import core.getAppContext
import core.getIoScope
import core.keepAliveInfoLive
import core.isDisableAssertFaceCount
import core.logDebug
import core.requirePermissions
import core.setCallingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
neteaseCallType = 1(视频) 2(语音)
*/
object StreamController {

    private var senderStartJob: Job? = null
    private var assertFaceJob: Job? = null
    private var isSender: Boolean? = null
    private var initialized = false
    private val inviteFlag = MutableLiveData<Boolean>()//主动邀请标识
    private val senderCancelFlag = MutableLiveData<Boolean>()
    private val inviteAssertFlag = MutableLiveData<Boolean>()//主动邀请校验扣费
    private val receiverAcceptFlag = MutableLiveData<Boolean>()
    private val receiverRefuseFlag = MutableLiveData<Boolean>()//被邀请是否拒绝
    private val streamCloseFlag = MutableLiveData<Boolean>()
    private val renderSelfLazy = lazy { renderSelfFactory() }
    private val renderRemoteLazy = lazy { renderRemoteFactory() }
    private val streamStatusLive = MutableLiveData<StreamStatus?>()
    private val acceptedStatusLive = MutableLiveData<StreamStatus?>()
    private val callHeartStatusLive = MutableLiveData<StreamStatus?>()
    private val messageList = MutableLiveData<List<CharSequence>?>()
    private val errorMessageLive = MutableLiveData<String?>()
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

    fun initialize() {
        // Guards against registering the forever-observers twice.
        if (initialized) return
        initialized = true

        keepAliveInfoLive.observeForever { info ->
            if (info == null) return@observeForever
            val serverTime = info.serverTime
            // Heartbeats whose server time is missing or not newer than the current clock are
            // dropped, so stale or repeated keep-alive data never rewinds the call state.
            if (serverTime == null || serverTime <= AppHelper.lastServerTime()) return@observeForever
            AppHelper.setLastServerTime(serverTime)
            val callHeartInfo = info.callHeartInfo
            when {
                callHeartInfo != null -> processStreamStatus(callHeartInfo)
                // With no call info in the heartbeat, a held status is replaced by null. A null
                // status matches none of the numbered branches, so this clears the status without
                // the status-0 teardown.
                getStreamStatusLive().value != null -> processStreamStatus(null)
            }
        }

        RtmSDK.apply {

            signalTokenFlow.observeForever { signalTokenFlow ->
                invokeSignalTokenFlow(signalTokenFlow)
            }
            messageFlow.observeForever { messageFlow ->
                invokeMessageFlow(messageFlow)
            }

        }
        // Sets streamCloseFlag, so later closeStream calls return at once until that flag is
        // cleared.
        closeStream()
    }

    private fun processStreamStatus(status: StreamStatus?) {
        // LiveData values are set directly below, which must happen on the main thread.
        require(Looper.getMainLooper() == Looper.myLooper())
        logDebug { "StreamController processStreamStatus $status" }

        // In-call heartbeats are published before the duplicate check, so observers get every one
        // even when the call status is unchanged.
        if (status?.callStatus == 3) {
            callHeartStatusLive.value = status
        }

        val lastCallStatus = getStreamStatus()?.callStatus

        // Only transitions are acted on. A repeated status, including null after null, stops here.
        if (lastCallStatus == status?.callStatus) {
            return
        }
        // An invitation arriving while the role is unknown means this side was invited. A role
        // already set is kept.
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

        StreamPreparingMedia.onStreamStatus(isSender, status)

        if (status?.callStatus == 1) {
            setCallingState(1)
            acceptedStatusLive.value = status
            messageList.value = emptyList()
            AtvLive.refreshStream()
        } else if (status?.callStatus == 2) {
            setCallingState(1)
            if (isSender == true) {
                startSenderCall()
            }
        } else if (status?.callStatus == 3) {
            setCallingState(1)
            StreamDaemonService.startService(getAppContext())
            // The sender joins the room number from the status, and the receiver joins its own
            // account's room. Null isSender with status 3 already returned above, so the else
            // branch cannot run.
            val signalToken: Int
            if (isSender == true) {
                signalToken = status.roomNo!!
            } else if (isSender == false) {
                signalToken = loadSelfInfo()!!.roomNo
            } else {
                throw IllegalStateException("unreachable")
            }
            StreamSDK.apply {
                // The remote side gets video only for callType 1.
                val supportRemoteVideo = status.callType == 1
                startPreview(getRenderSelf().textureView)
                loginRoom(signalToken.toString())
                startPublishing(supportRemoteVideo)
                startPlayingStream(status.memberId!!.toString(), getRenderRemote().textureView)
                muteSpeaker(false)
                muteMicrophone(false)
                AtvLive.refreshStream()
            }
            startFaceCountCheck()
        } else if (status?.callStatus == 0) {
            setCallingState(0)
            StreamDaemonService.stopService(getAppContext())
            // The role is reset so the next call's first status decides it again.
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
                stopPreview()
                logoutRoom()
            }
            cancelNotifications()
            messageList.value = emptyList()
            // Cleared last so new invites, which require a null status, stay blocked until
            // teardown has run.
            streamStatusLive.value = null
            assertFaceJob?.cancel()
            senderStartJob?.cancel()
        }
    }

    fun startSenderCall() {
        logDebug { "StreamController senderStart" }
        senderStartJob?.cancel()
        // Only one sender start runs at a time.
        senderStartJob = getIoScope().launch(Dispatchers.IO) { senderStart() }
    }

    fun closeStream(reason: Int = 0) {
        // A close already in progress absorbs repeats, such as the face check calling this every
        // second once its count reaches zero.
        if (streamCloseFlag.value == true) {
            return
        }
        streamCloseFlag.value = true
        logDebug { "StreamController streamClose" }
        getIoScope().launch(Dispatchers.IO) { streamClose(reason) }
    }

    fun sendInviteWithPermissions(activity: AppCompatActivity?, toMemberId: Int?, neteaseCallType: Int = 2, smsId: Int = 0, back_code: Int = 0) {
        if (toMemberId == null) return
        val status = getStreamStatus()
        // Any held status, even 0, blocks a second invite.
        if (status?.callStatus != null) { //二次检测
            return
        }
        activity?.apply {
            val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
            requirePermissions(
                activity, permissions, "音视频通话功能需要您授权【相机】【麦克风】【通知】权限才能正常使用。"
            ) {
                assertCallPrice(activity, toMemberId, neteaseCallType) { firmId ->
                    sendInvite(toMemberId, neteaseCallType, smsId, back_code, firmId.toLong())
                }
            }

        }
    }

    /**
     * Unlike sendInviteWithPermissions, this skips the price check and does not ask for the
     * notification permission.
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

    private fun sendInvite(toMemberId: Int, neteaseCallType: Int, successCode: Int, backCode: Int, firmId: Long) {
        inviteFlag.value = true
        logDebug { "StreamController senderInvite $toMemberId" }
        getIoScope().launch(Dispatchers.IO) {
            senderInvite(toMemberId, neteaseCallType, successCode, backCode, firmId)
        }
    }

    private fun assertCallPrice(activity: AppCompatActivity, toMemberId: Int, neteaseCallType: Int, callback: (Int) -> Unit) {
        inviteAssertFlag.value = true
        // This check is scoped to the activity's lifecycle, so it is cancelled if the activity
        // goes away. The other calls use the IO scope.
        activity.lifecycleScope.launch(Dispatchers.IO) { senderInviteAssertCallPrice(toMemberId, activity, callback) }
    }

    fun cancelInvite() {
        senderCancelFlag.value = true
        logDebug { "StreamController senderCancelInvite" }
        getIoScope().launch(Dispatchers.IO) { senderCancelInvite() }
    }

    fun acceptInvite() {
        val status = getStreamStatus()
        // An invite can only be accepted while it is ringing, which is status 1.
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

    fun sendLike() {
        val toMemberId = getStreamStatus()?.memberId ?: return
        getIoScope().launch(Dispatchers.IO) { sendLikeMessage(toMemberId) }
    }

    fun sendHideCamera(status: Int?) {
        val toMemberId = getStreamStatus()?.memberId ?: return
        getIoScope().launch(Dispatchers.IO) { sendHideCameraMessage(status, toMemberId) }
    }

    private fun addMessage(text: String) {
        val value = messageList.value ?: emptyList()
        val list = value.toMutableList()
        // The newest message goes first.
        list.add(0, SpannableBuilder().apply { appendText(text) })
        messageList.value = list
    }

    private fun removeMessagesContaining(text: String) {
        val value = messageList.value ?: emptyList()
        // Matches against the plain text of each spannable entry.
        messageList.value = value.filterNot { it.toString().contains(text) }
    }

    fun startFaceCountCheck() {
        val gender = loadSelfInfo()?.gender
        val callType = getStreamStatus()?.callType
        // The check runs only when gender is 2 and callType is 2.
        if (gender != 2 || callType != 2) {
            return
        }
        if (isDisableAssertFaceCount()) {
            return
        }
        // The count is in seconds. For example, after 41 faceless seconds the count is 14 and a
        // warning is added every second after that. At 55 faceless seconds the call is closed with
        // reason 1.
        val MAX_FACE_COUNT = 55
        var faceCount = MAX_FACE_COUNT
        assertFaceJob?.cancel()
        // 每秒检测一次人脸，连续未检测到的秒数用尽时挂断
        assertFaceJob = getIoScope().launch(Dispatchers.Main) {
            while (getStreamStatus()?.callStatus == 3) {
                delay(1000)
                val defaultCount = StreamSDK.getTrackedFaceCount()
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
}
