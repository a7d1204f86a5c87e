/*
 * Runs the full-screen one-to-one call screen and turns the call state held in StreamController
 * into which views are shown. The companion start() decides whether to open this activity, show a
 * notifier, or do nothing. onCreate wires each button to StreamController or StreamSDK and
 * observes StreamController LiveData: the stream status picks the stage (1 waiting, 2 connecting,
 * 3 in room, 0 or null finishes), and the flags dim the buttons. swapVideoViews moves the remote
 * and self render views between the full-screen and floating layouts according to viewSwapped.
 * queryOtherInfo loads the peer profile once into otherUserInfo, which fills the avatar and
 * nickname.
 */
package melnovio.tenacity.tas.content.stream

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.adapter.MessageAdapter
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.content.PopGift
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.StreamSDK
import core.getActivityStack
import core.dpToPx
import core.formatDuration
import core.getColor
import core.isDebug
import core.isInBackground
import core.loadImage
import core.logDebug
import core.requirePermissions
import core.setOnSingleClickListener
import core.getStatusBarHeightOrZero
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AtvStream : SuperActivity() {

    override val darkStatusBarColor = getColor("#011B1C1E")
    override val lightStatusBarColor = getColor("#01FFFFFF")
    override val darkNavBarColor = getColor("#01212429")
    override val lightNavBarColor = getColor("#01FFFFFF")
    override val isFitsSystemWindows = true

    companion object {
        /**
         * Time of the last start() that passed the checks, kept in the companion so it is shared
         * by every instance; used for a 1500 ms debounce.
         */
        private var lastStartMillis = 0L

        /**
         * Checks run in order: return if an AtvStream is already on top, return if within 1500 ms
         * of the last accepted call, then branch on foreground or background. In the background a
         * notifier is shown unless this side is the sender; in the foreground a resumed activity
         * and a known sender role are required.
         */
        fun start() {
            logDebug { "AtvStream start" }
            val currentActivity = getActivityStack().lastOrNull()
            if (currentActivity is AtvStream) {
                return
            }
            // Example: calls at t=1000 and t=2200 give a gap of 1200, which is under 1500, so the
            // second is ignored; a call at t=2600 passes.
            if (System.currentTimeMillis() - lastStartMillis < 1500) {
                return
            }
            // Stamped before the branch, so a call that only shows the notifier, or that returns
            // for a null role, still starts a new 1500 ms window.
            lastStartMillis = System.currentTimeMillis()
            if (isInBackground()) {
                // A null or false role (receiver or unknown) gets the notifier; the sender gets
                // nothing while in the background.
                if (StreamController.getIsSender() != true) {
                    displayStreamNotifier()
                }
            } else {
                // A null sender role is read as no call in progress, so nothing is launched.
                if (currentActivity == null || StreamController.getIsSender() == null) {
                    return
                }
                // The activity is started only from inside the callback passed to
                // requirePermissions for microphone and camera.
                currentActivity.requirePermissions(
                    listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                ) {
                    currentActivity.startActivity(
                        Intent(
                            currentActivity,
                            AtvStream::class.java
                        ).apply {
                            putExtra("selfSender", StreamController.getIsSender())
                        }
                    )
                }
            }
        }
    }

    /**
     * Enabled from construction and does nothing, so system back never leaves the call; the screen
     * closes through finish() in the window-mode click or in status 0 or null.
     */
    class StreamBackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // ignore
        }
    }

    /**
     * Lazy lookups cache the first findViewById result, so none of these may be read before
     * setContentView in onCreate.
     */
    private val avatarView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val nicknameView by lazy { findViewById<TextView>(R.id.nickname) }
    private val tipView by lazy { findViewById<TextView>(R.id.tip) }
    private val uniqueIdView by lazy { findViewById<TextView>(R.id.uniqueId) }

    private val streamConfirmView by lazy { findViewById<View>(R.id.streamConfirm) }
    private val streamConfirmImageView by lazy { findViewById<View>(R.id.streamConfirmImage) }
    private val streamCancelView by lazy { findViewById<View>(R.id.streamCancel) }
    private val streamCancelImageView by lazy { findViewById<View>(R.id.streamCancelImage) }

    private val streamCloseView by lazy { findViewById<View>(R.id.streamClose) }
    private val streamCloseLoadingView by lazy { findViewById<View>(R.id.streamCloseLoading) }

    private val likeView by lazy { findViewById<View>(R.id.like) }
    private val giftView by lazy { findViewById<View>(R.id.gift) }

    private val timeInfoView by lazy { findViewById<TextView>(R.id.timeInfo) }

    private val renderDeepLayout by lazy { findViewById<FrameLayout>(R.id.renderDeep) }
    private val renderFloatLayout by lazy { findViewById<RenderFloatLayout>(R.id.renderFloat) }

    private val closeCameraView by lazy { findViewById<ImageView>(R.id.closeCamera) }
    private val switchCameraView by lazy { findViewById<ImageView>(R.id.switchCamera) }
    private val microphoneView by lazy { findViewById<ImageView>(R.id.microphone) }
    private val speakerView by lazy { findViewById<ImageView>(R.id.speaker) }
    private val windowModeView by lazy { findViewById<ImageView>(R.id.windowMode) }

    private val messageAdapter by lazy { MessageAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_stream)
        // Keeps the screen awake during the call. Outside debug builds FLAG_SECURE blocks
        // screenshots and screen recording of this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!isDebug()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Tied to this activity's lifecycle, so the callback is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, StreamBackCallback())

        // Pushes the status-bar placeholder down by the status bar height; if that height is
        // unknown it gets zero padding.
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, getStatusBarHeightOrZero(), 0, 0)

        val messageList = findViewById<RecyclerView>(R.id.messageList).apply {
            itemAnimator = null
            // reverseLayout is true, so position 0 sits at the bottom and new messages appear
            // there.
            layoutManager = LinearLayoutManager(this@AtvStream, RecyclerView.VERTICAL, true)
            adapter = messageAdapter
        }

        switchCameraView.setOnSingleClickListener {
            StreamSDK.switchFrontOfCamera()
        }

        // The icon starts from the SDK's current mute state, and each click flips the value read
        // from the SDK at that moment, not the icon, so the icon follows the SDK.
        microphoneView.setImageResource(if (StreamSDK.isMicrophoneMuted2()) R.mipmap.microphone_mute  else R.mipmap.microphone_ok)
        microphoneView.setOnSingleClickListener {
            val newValue = !StreamSDK.isMicrophoneMuted2()
            StreamSDK.muteMicrophone(newValue)
            microphoneView.setImageResource(if (newValue) R.mipmap.microphone_mute  else R.mipmap.microphone_ok)
        }

        speakerView.setImageResource(if (StreamSDK.isSpeakerMuted2()) R.mipmap.speaker_mute  else R.mipmap.speaker_ok)
        speakerView.setOnSingleClickListener {
            val newValue = !StreamSDK.isSpeakerMuted2()
            StreamSDK.muteSpeaker(newValue)
            speakerView.setImageResource(if (newValue) R.mipmap.speaker_mute  else R.mipmap.speaker_ok)
        }

        // A hidden camera is stored as errorMessage holding this user's id as text. For example,
        // with self id 42 the value "42" means hidden.
        val isPrivated = StreamController.getErrorMessage().value == getSelfId()?.toString()
        closeCameraView.setImageResource(
            if (isPrivated) R.mipmap.hidden_camera
            else R.mipmap.opended_camera
        )
        // Toggles by rereading that value. When hidden, it clears the value and sends null;
        // otherwise it stores and sends the own id, then updates the icon to match.
        closeCameraView.setOnSingleClickListener {
            val isPrivated = StreamController.getErrorMessage().value == getSelfId()?.toString()
            if (isPrivated) {
                StreamController.getErrorMessage().value = null
                StreamController.sendHideCamera(null)
                closeCameraView.setImageResource(R.mipmap.opended_camera)
            } else {
                StreamController.getErrorMessage().value = getSelfId()?.toString()
                StreamController.sendHideCamera(getSelfId())
                closeCameraView.setImageResource(R.mipmap.hidden_camera)
            }
        }

        // The sender withdraws its invite; any other role, false or null, refuses.
        streamCancelView.setOnSingleClickListener {
            if (StreamController.getIsSender() == true) {
                StreamController.cancelInvite()
            } else {
                StreamController.refuseInvite()
            }
        }

        streamConfirmView.setOnSingleClickListener {
            // Only a receiver (role exactly false) can accept, and the button is hidden for the
            // sender in stage 1.
            if (StreamController.getIsSender() == false) {
                StreamController.acceptInvite()
            }
        }

        streamCloseView.setOnSingleClickListener {
            StreamController.closeStream()
        }

        likeView.setOnSingleClickListener {
            StreamController.sendLike()
        }

        giftView.setOnSingleClickListener {
            // Does nothing until a status with a memberId exists; the gift sheet targets that
            // member.
            val status = StreamController.getStreamStatus() ?: return@setOnSingleClickListener
            val memberId = status.memberId ?: return@setOnSingleClickListener
            PopGift.create(memberId).showSheet(supportFragmentManager)
        }

        // Only closes this activity; no StreamController call is made here.
        windowModeView.setOnSingleClickListener {
            finish()
        }

        // Ignored until stage 3 first sets viewSwapped; after that each tap flips it and moves the
        // two render views.
        renderFloatLayout.setTapListener {
            if (viewSwapped == null) return@setTapListener
            viewSwapped = !viewSwapped!!
            swapVideoViews()
        }

        // otherUserInfo is a property initialised at construction, so it already exists here
        // although it is declared lower down; the avatar is loaded at 110 dp square.
        otherUserInfo.observe(this) { userInfo ->
            avatarView.loadImage(userInfo?.profilePicture, 110.dpToPx, 110.dpToPx, null)
            nicknameView.text = userInfo.nickName
        }

        StreamController.getMessageList().observe(this) { list ->
            messageAdapter.setMessages(list)
            // Jumps to the newest item at once, then smooth-scrolls again after the next layout
            // pass once the adapter has the new list.
            messageList.scrollToPosition(0)
            messageList.post { messageList.smoothScrollToPosition(0) }
        }

        // While a flag is true, both buttons are disabled and drawn at 0.7 alpha; false restores
        // them to enabled at alpha 1. The refuse and cancel observers below apply the same rule.
        StreamController.getReceiverAcceptFlag().observe(this) {
            streamConfirmView.isEnabled = !it
            streamConfirmView.alpha = if (it) 0.7f else 1f
            streamCancelView.isEnabled = !it
            streamCancelView.alpha = if (!it) 1f else 0.7f
        }
        StreamController.getReceiverRefuseFlag().observe(this) {
            streamCancelView.isEnabled = !it
            streamCancelView.alpha = if (it) 0.7f else 1f
            streamConfirmView.isEnabled = !it
            streamConfirmView.alpha = if (!it) 1f else 0.7f
        }
        StreamController.getSenderCancelFlag().observe(this) {
            streamCancelView.isEnabled = !it
            streamCancelView.alpha = if (it) 0.7f else 1f
            streamConfirmView.isEnabled = !it
            streamConfirmView.alpha = if (!it) 1f else 0.7f
        }
        StreamController.getStreamCloseFlag().observe(this) {
            streamCloseLoadingView.isVisible = it
            streamCloseView.isEnabled = !it
            streamCloseView.alpha = if (it) 0.7f else 1f
        }
        // Each heartbeat shows the callTime it carries, then a local ticker fills the gap until
        // the next one. The previous ticker is cancelled first, so only one runs at a time.
        StreamController.getCallHeartStatusLive().observe(this) {
            timeInfoView.text = it?.callTime.formatDuration()// 第一次更新UI
            val callTime = it?.callTime
            callTimerJob?.cancel()
            // A null or zero callTime starts no ticker, so the text keeps the value set above.
            if (callTime != null && callTime > 0) {
                var showCallTime: Long = callTime // 每480ms更新一次
                // Adds 480 per 480 ms delay, so callTime is counted in milliseconds. Example:
                // heartbeat 10000 shows 10000, then 10480, then 10960. The loop only stops when
                // the job is cancelled by a new heartbeat or by lifecycleScope ending.
                callTimerJob = lifecycleScope.launch(Dispatchers.Main) {
                    delay(480)
                    while (true) {
                        showCallTime += 480
                        timeInfoView.text = showCallTime.formatDuration()
                        delay(480)
                    }
                }
            }
        }

        StreamController.getStreamStatusLive().observe(this) { status ->
            when (status?.callStatus) {
                1 -> { // 已发出视频通话，等待对方响应
                    // A missing memberId falls back to 0. Repeated stage-1 emissions are harmless
                    // because queryOtherInfo skips itself once the info is loaded or loading.
                    queryOtherInfo(status?.memberId ?: 0)
                    // The receiver sees an empty tip, though the tip view is still made visible.
                    tipView.text = if (StreamController.getIsSender() == true) "等待对方响应" else ""
                    tipView.isVisible = true
                    avatarView.isVisible = true
                    nicknameView.isVisible = true
                    streamConfirmView.isEnabled = true
                    streamCancelView.isEnabled = true
                    if (StreamController.getIsSender() == true) {
                        streamConfirmView.isVisible = false
                        streamConfirmImageView.isVisible = false
                        streamCancelView.isVisible = true
                        streamCancelImageView.isVisible = true
                    } else {
                        streamConfirmView.isVisible = true
                        streamConfirmImageView.isVisible = true
                        streamCancelView.isVisible = true
                        streamCancelImageView.isVisible = true
                    }
                    likeView.isVisible = false
                    giftView.isVisible = false
                    switchCameraView.isVisible = false
                    microphoneView.isVisible = false
                    speakerView.isVisible = false
                    closeCameraView.isVisible = false
                    streamCloseView.isVisible = false
                    timeInfoView.isVisible = false
                    windowModeView.isVisible = false
                    renderFloatLayout.isVisible = false
                }

                2 -> { // 建立连接中，双方同意加入房间
                    tipView.text = "建立连接中"
                    tipView.isVisible = true
                    avatarView.isVisible = true
                    nicknameView.isVisible = true
                    // In stage 2 both buttons are dimmed and disabled whatever the role.
                    streamConfirmView.alpha = 0.7f
                    streamCancelView.alpha = 0.7f
                    streamConfirmView.isEnabled = false
                    streamCancelView.isEnabled = false
                    likeView.isVisible = false
                    giftView.isVisible = false
                    switchCameraView.isVisible = false
                    microphoneView.isVisible = false
                    speakerView.isVisible = false
                    closeCameraView.isVisible = false
                    streamCloseView.isVisible = false
                    timeInfoView.isVisible = false
                    windowModeView.isVisible = false
                    renderFloatLayout.isVisible = false
                }

                3 -> { // 双方都成功进入房间
                    // Joins member and call ids, for example memberId 7 and callId 99 give "7_99";
                    // a missing id prints as null.
                    uniqueIdView.text = "${status?.memberId}_${status?.callId}"
                    tipView.isVisible = false
                    avatarView.isVisible = false
                    nicknameView.isVisible = false
                    streamConfirmView.isVisible = false
                    streamConfirmImageView.isVisible = false
                    streamCancelView.isVisible = false
                    streamCancelImageView.isVisible = false
                    // Every entry into stage 3 resets to remote full-screen and self floating,
                    // whatever the user had swapped before.
                    viewSwapped = true
                    swapVideoViews()
                    likeView.isVisible = true
                    giftView.isVisible = true
                    // Only callType 2 shows the camera switch and the floating preview; other
                    // types hide them.
                    switchCameraView.isVisible = status?.callType == 2
                    microphoneView.isVisible = true
                    speakerView.isVisible = true
                    // The close-camera control needs gender 1 and callType 2; window mode is shown
                    // only for gender 2.
                    closeCameraView.isVisible = loadSelfInfo()?.gender == 1 && status?.callType == 2
                    streamCloseView.isVisible = true
                    timeInfoView.isVisible = true
                    windowModeView.isVisible = loadSelfInfo()?.gender == 2
                    renderFloatLayout.isVisible = status?.callType == 2
                }

                // Values other than 0 to 3 match no branch and leave the screen unchanged.
                0, null -> { // 视频通话结束
                    finish()
                }
            }
        }
    }

    /**
     * Each render view is detached from its current parent before being added, because a View with
     * a parent cannot be added elsewhere and addView would throw. true puts remote full-screen and
     * self floating; false or null takes the opposite branch.
     */
    private fun swapVideoViews() {
        if (viewSwapped == true) {
            val renderRemote = StreamController.getRenderRemote()
            (renderRemote.parent as? ViewGroup)?.removeView(renderRemote)
            renderDeepLayout.addView(renderRemote)

            val renderSelf = StreamController.getRenderSelf()
            (renderSelf.parent as? ViewGroup)?.removeView(renderSelf)
            renderFloatLayout.moveIntoTextureParent(renderSelf)
        } else {
            val renderRemote = StreamController.getRenderRemote()
            (renderRemote.parent as? ViewGroup)?.removeView(renderRemote)
            renderFloatLayout.moveIntoTextureParent(renderRemote)

            val renderSelf = StreamController.getRenderSelf()
            (renderSelf.parent as? ViewGroup)?.removeView(renderSelf)
            renderDeepLayout.addView(renderSelf)
        }
    }

    /**
     * In-flight guard for queryOtherInfo, so overlapping status emissions start only one request.
     */
    private val otherInfoQuerying = MutableLiveData<Boolean>()
    private val otherUserInfo = MutableLiveData<UserInfo>()

    /**
     * Returns at once if the info is already loaded or a request is running. The coroutine runs on
     * the main thread, so the LiveData values are set directly.
     */
    private fun queryOtherInfo(userId: Int) {
        if (otherUserInfo.value != null) {
            return
        }
        val querying = otherInfoQuerying.value == true
        if (querying) {
            return
        }
        otherInfoQuerying.value = true
        lifecycleScope.launch(Dispatchers.Main) {
            processRequest { api.userDetail(userId) }.onSuccess { userInfo ->
                otherUserInfo.value = userInfo
            }
            // Cleared whether the request succeeded or not, so after a failure the next stage-1
            // status tries again.
            otherInfoQuerying.value = false
        }
    }

    // true: renderRemote in renderDeepLayout, renderSelf in renderFloatLayout; false: the other way round
    private var viewSwapped: Boolean? = null
    /**
     * Replaced on every heartbeat and cancelled before the replacement starts.
     */
    private var callTimerJob: Job? = null // 通话计时Job
}
