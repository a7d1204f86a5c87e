/*
 * Drives the full-screen call page. The companion's start decides whether to open it, post a
 * notification or do nothing, and onCreate wires the buttons to StreamController and StreamSDK
 * calls. Most of the screen follows StreamController's LiveData. The stream status observer
 * switches the layout between the pending, connecting and in-call states and closes the page on
 * status 0 or null. The heartbeat observer runs a ticking timer held in pollingJob. Entering
 * status 3 sets windowModeFlag, which then lets taps on the floating view swap the two render
 * views, and the other user's profile is fetched through queryOtherInfo into userInfoLiveData.
 */
package melnovio.tenacity.tas.content.stream

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.adapter.MessageAdapter
import melnovio.tenacity.tas.content.AtvPipeline
import melnovio.tenacity.tas.content.BeautyDialog
import melnovio.tenacity.tas.content.PopGift
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.toUserNickname
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.StreamSDK
import core.dpToPx
import core.finishActivitiesOfClass
import core.fitSystemWindows
import core.formatDuration
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import core.getTopActivity
import core.isDebug
import core.isInBackground
import core.loadImage
import core.logDebug
import core.requirePermissions
import core.setOnSingleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AtvLive : SuperActivity() {
    companion object {
        /**
         * Returns early when an AtvLive is already on top. In the background, only a receiver
         * (sender flag false or null) gets a notification, and a sender gets nothing. In the
         * foreground the page opens only when a top activity exists and the sender flag is
         * non-null, and only after the camera and microphone permissions are granted.
         */
        fun start() {
            logDebug { "AtvLive start" }
            val topActivity = getTopActivity()
            if (topActivity is AtvLive) {
                //避免重复打开
                return
            }
            logDebug { "AtvLive start isAppBackground ${isInBackground()} selfSender ${StreamController.getIsSender()}" }
            if (isInBackground()) {
                if (StreamController.getIsSender() != true) {
                    //如果是应用在后台接收邀请，直接通知，不打开页面
                    displayStreamNotifier()
                }
            } else {
                //非后台运行
                if (topActivity != null && StreamController.getIsSender() != null) {
                    //应用在前台时，获得相机和麦克风权限后打开页面
                    requirePermissions(topActivity, listOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO"), "音视频通话功能需要您授权【相机】【麦克风】权限才能正常使用。") {
                        logDebug { "AtvLive start launched" }
                        Intent(topActivity, AtvLive::class.java).apply {
                            // The sender flag is read again inside the permission callback, so the
                            // extra carries its value at grant time, not at the time start was
                            // called.
                            putExtra("selfSender", StreamController.getIsSender())
                            topActivity.startActivity(this)
                        }
                    }
                }
            }
        }
    }


    //沉浸式状态栏颜色
    override val darkStatusBarColor: Int = getColor("#011B1C1E")

    // 白
    override val lightStatusBarColor: Int = getColor("#01FFFFFF")

    //沉浸式导航栏颜色
    override val darkNavBarColor: Int = getColor("#01151515")

    override val lightNavBarColor: Int = getColor("#01FFFFFF")

    //是否沉浸式显示
    override val isFitsSystemWindows: Boolean = true

    private val avatar by lazy { findViewById<ImageView>(R.id.avatar) }
    private val nickname by lazy { findViewById<TextView>(R.id.nickname) }
    private val tip by lazy { findViewById<TextView>(R.id.tip) }

    private val uniqueId by lazy { findViewById<TextView>(R.id.uniqueId) }

    private val streamConfirm by lazy { findViewById<View>(R.id.streamConfirm) }
    private val streamConfirmImage by lazy { findViewById<View>(R.id.streamConfirmImage) }
    private val streamCancel by lazy { findViewById<View>(R.id.streamCancel) }
    private val streamCancelImage by lazy { findViewById<View>(R.id.streamCancelImage) }
    private val streamClose by lazy { findViewById<View>(R.id.streamClose) }
    private val streamCloseLoading by lazy { findViewById<View>(R.id.streamCloseLoading) }
    private val like by lazy { findViewById<View>(R.id.like) }

    private val gift by lazy { findViewById<View>(R.id.gift) }
    private val beauty3 by lazy { findViewById<View>(R.id.beauty3) }
    private val topUp by lazy { findViewById<View>(R.id.topUp) }

    private val timeInfo by lazy { findViewById<TextView>(R.id.timeInfo) }

    private val renderDeep by lazy { findViewById<FrameLayout>(R.id.renderDeep) }

    private val renderFloat by lazy { findViewById<RenderFloatLayout>(R.id.renderFloat) }

    private val closeCamera by lazy { findViewById<ImageView>(R.id.closeCamera) }
    private val switchCamera by lazy { findViewById<ImageView>(R.id.switchCamera) }

    private val microphone by lazy { findViewById<ImageView>(R.id.microphone) }
    private val speaker by lazy { findViewById<ImageView>(R.id.speaker) }
    private val windowMode by lazy { findViewById<ImageView>(R.id.windowMode) }

    private val adapter by lazy { MessageAdapter() }

    /**
     * Null until the call reaches status 3. True puts the remote render in renderDeep and the own
     * render in the floating view, and false does the reverse. Taps on the floating view are
     * ignored while it is null.
     */
    private var windowModeFlag: Boolean? = null


    /**
     * Ticker that rewrites timeInfo. It is replaced on every heartbeat, so only the latest one
     * updates the text.
     */
    private var pollingJob: Job? = null

    /**
     * True while a profile request is running, so queryOtherInfo does not start a second one.
     */
    private val otherInfoQueried = MutableLiveData<Boolean>()

    /**
     * Holds the other user's profile. Once it is set, queryOtherInfo stops querying.
     */
    private val userInfoLiveData = MutableLiveData<UserInfo>()

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        title = "通话页面"

        setContentView(R.layout.atv_live)

        val systemInsets = findViewById<ImageView>(R.id.systemInsets)
        systemInsets.fitSystemWindows()

        //不灭屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!isDebug()) {
            //非调试模式下禁止截屏录屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Inset变化时调整导航栏高度
        val sysNavigationBar = findViewById<View>(R.id.sysNavigationBar)
        // Re-sizes the bottom bar each time this event source emits, so the bar follows inset
        // changes after creation.
        getObjectEvents().observe(this) {
            sysNavigationBar.updateLayoutParams<ViewGroup.LayoutParams> {
                height = getBottomInsetOrZero()
            }
        }
        getOnBackPressedDispatcher().addCallback(this, BackPressCallback())

        //调整状态栏顶部padding
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        // Sets the initial height without waiting for the first event.
        sysNavigationBar.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = getBottomInsetOrZero()
        }

        val messageList = findViewById<RecyclerView>(R.id.messageList).apply {
            itemAnimator = null
            // The reversed layout puts adapter position 0 at the bottom, which is where the
            // message observer scrolls to.
            layoutManager = LinearLayoutManager(this@AtvLive, LinearLayoutManager.VERTICAL, true)
            adapter = this@AtvLive.adapter
        }

        /////////摄像头切换////////////////////////
        switchCamera.setOnSingleClickListener {
            StreamSDK.switchFrontOfCamera()
        }

        //麦克风，扬声器，摄像头
        microphone.setImageResource(if (StreamSDK.isMicrophoneMuted2()) R.mipmap.microphone_mute else R.mipmap.microphone_ok)
        microphone.setOnSingleClickListener {
            // The new state is the inverse of what StreamSDK reports now, and the icon follows
            // that computed value rather than a second query.
            val muted = !StreamSDK.isMicrophoneMuted2()
            StreamSDK.muteMicrophone(muted)
            microphone.setImageResource(if (muted) R.mipmap.microphone_mute else R.mipmap.microphone_ok)
        }
        speaker.setImageResource(if (StreamSDK.isSpeakerMuted2()) R.mipmap.speaker_mute else R.mipmap.speaker_ok)
        speaker.setOnSingleClickListener {
            val muted = !StreamSDK.isSpeakerMuted2()
            StreamSDK.muteSpeaker(muted)
            speaker.setImageResource(if (muted) R.mipmap.speaker_mute else R.mipmap.speaker_ok)
        }

        // The own camera counts as hidden when the shared value from getErrorMessage equals the
        // own id as a string. If getSelfId returns null, a null shared value also matches.
        closeCamera.setImageResource(if (StreamController.getErrorMessage().value == getSelfId()?.toString()) R.mipmap.hidden_camera else R.mipmap.opended_camera)
        closeCamera.setOnSingleClickListener {
            // Toggles the shared value and sendHideCamera together. Showing the camera clears the
            // value and sends null, and hiding it stores the own id and sends that id.
            if (StreamController.getErrorMessage().value == getSelfId()?.toString()) {
                StreamController.getErrorMessage().setValue(null)
                StreamController.sendHideCamera(null)
                closeCamera.setImageResource(R.mipmap.opended_camera)
            } else {
                StreamController.getErrorMessage().setValue(getSelfId()?.toString())
                StreamController.sendHideCamera(getSelfId())
                closeCamera.setImageResource(R.mipmap.hidden_camera)
            }
        }

        /////////取消////////////////////////
        streamCancel.setOnSingleClickListener {
            //发送者取消，接受者拒绝
            if (StreamController.getIsSender() == true) {
                StreamController.cancelInvite()
            } else {
                StreamController.refuseInvite()
            }
        }
        /////////接受////////////////////////
        streamConfirm.setOnSingleClickListener {
            //点击有效性校验
            if (StreamController.getIsSender() == false) {
                StreamController.acceptInvite()
            }
        }
        /////////结束呼叫////////////////////////
        streamClose.setOnSingleClickListener {
            StreamController.closeStream()
        }
        /////////点赞////////////////////////
        like.setOnSingleClickListener {
            StreamController.sendLike()
        }
        /////////礼物////////////////////////
        gift.setOnSingleClickListener {
            // Does nothing when there is no stream status or it has no memberId; otherwise the
            // gift sheet is created for that member.
            StreamController.getStreamStatus()?.memberId?.let { PopGift.create(it).showSheet(supportFragmentManager) }
        }


        //美颜
        beauty3.setOnSingleClickListener {
            BeautyDialog.Builder(this).show()
        }

        /////////充值////////////////////////
        topUp.setOnSingleClickListener {
            startActivity(Intent(it.context, AtvPipeline::class.java))
            // Every AtvLive instance is finished right after AtvPipeline is started.
            finishActivitiesOfClass(AtvLive::class.java)
        }

        windowMode.setOnSingleClickListener {
            // 销毁当前页面
            finishActivitiesOfClass(AtvLive::class.java)
        }

        // 点击小窗时交换主画面与小窗
        renderFloat.setTapListener {
            // The let skips the tap until status 3 has set the flag. Each tap then flips the flag
            // and swaps the views without the fade.
            windowModeFlag?.let {
                windowModeFlag = !it
                swapRenderViews(false)
            }
        }

        ///////////处理对方基础信息///////////////////
        userInfoLiveData.observe(this) {
            // The avatar is requested as a 110 dp square; a null profile passes a null picture.
            avatar.loadImage(it?.profilePicture, dpToPx(110), dpToPx(110), null)
            nickname.text = it?.toUserNickname()
        }

        ///////消息列表发生改变的时候，重新设置列表的数据///////////////////
        StreamController.getMessageList().observe(this) {
            // Jumps to position 0 at once, then posts a smooth scroll so that it runs after the
            // new items have been laid out.
            adapter.setMessages(it)
            messageList.scrollToPosition(0)
            messageList.post {
                messageList.smoothScrollToPosition(0)
            }
        }
        ///////////接受方同意//////////////////
        StreamController.getReceiverAcceptFlag().observe(this) { accept ->
            streamConfirm.isEnabled = !accept
            // A true flag disables both buttons and dims them to 0.7, so the answer cannot be sent
            // twice; false restores them. The two observers below apply the same rule for their
            // own flags.
            streamConfirm.alpha = if (accept) 0.7f else 1f
            streamCancel.isEnabled = !accept
            streamCancel.alpha = if (accept) 0.7f else 1f
        }
        ///////////接受方取消//////////////////
        StreamController.getReceiverRefuseFlag().observe(this) { refuse ->
            streamCancel.isEnabled = !refuse
            streamCancel.alpha = if (refuse) 0.7f else 1f
            streamConfirm.isEnabled = !refuse
            streamConfirm.alpha = if (refuse) 0.7f else 1f
        }
        ///////////发送方取消//////////////////
        StreamController.getSenderCancelFlag().observe(this) { cancel ->
            streamCancel.isEnabled = !cancel
            streamCancel.alpha = if (cancel) 0.7f else 1f
            streamConfirm.isEnabled = !cancel
            streamConfirm.alpha = if (cancel) 0.7f else 1f
        }

        ///////////结束通话中//////////////////
        StreamController.getStreamCloseFlag().observe(this) { cancel ->
            streamCloseLoading.isVisible = cancel
            // While the call is closing, the loading view shows and the end button is disabled and
            // dimmed.
            streamClose.isEnabled = !cancel
            streamClose.alpha = if (cancel) 0.7f else 1f
        }


        /////////////更新时间信息/////////
        StreamController.getCallHeartStatusLive().observe(this) {
            //余额不足的时候展示剩余时间
            val leftSeconds = if (it?.balanceStatus == 0 || it?.timeLeft == null) null else it.timeLeft
            // Example: a timeLeft of 30,000 with a balanceStatus other than 0 shows 剩余30秒. Integer
            // division drops the remainder, so 29,510 shows 29.
            timeInfo.text = if (leftSeconds != null) "剩余${leftSeconds / 1_000}秒" else {
                formatDuration(it?.callTime)
            }
            // Cancelling first keeps a single ticker, and each heartbeat restarts it from the
            // values that heartbeat carries.
            pollingJob?.cancel()
            pollingJob = lifecycleScope.launch(Dispatchers.Main) {
                if (it?.balanceStatus == 0 || it?.timeLeft == null) {
                    //如果没有余额不足，展示已经通话时间
                    var value = it?.callTime ?: 0L
                    // 360 ticks of 490 ms run for 176.4 s after the heartbeat, and after that the
                    // text stays as it is until the next heartbeat. Example: a callTime of 60,000
                    // becomes 60,490 after the first tick.
                    repeat(360) {
                        delay(10 * 49)
                        value += 10 * 49
                        timeInfo.text = formatDuration(value)
                    }
                } else {
                    //如果是余额不足，显示倒计时
                    var value: Long = it.timeLeft
                    // Example: 30,000 becomes 29,510 after one tick and 29,020 after two, and both
                    // show as 29 seconds.
                    repeat(360) {
                        delay(10 * 49)
                        value -= 10 * 49
                        timeInfo.text = "剩余${value / 1_000}秒"
                    }
                }
            }
        }

        ///////////对方基础数据获取//////////////////
        ///////////呼叫状态变化//////////////////
        StreamController.getStreamStatusLive().observe(this) {
            // Status 1: the sender sees only cancel plus the waiting tip, and the receiver sees
            // confirm and cancel with an empty tip. A missing memberId is queried as id 0.
            if (it?.callStatus == 1) {
                queryOtherInfo(it.memberId ?: 0)

                tip.text = if (StreamController.getIsSender() == true) "等待对方响应" else ""
                //UI控制//已经发出邀请
                tip.isVisible = true
                avatar.isVisible = true
                nickname.isVisible = true

                // Re-enables both buttons, including after an earlier accept, refuse or cancel
                // flag had disabled them.
                streamConfirm.isEnabled = true
                streamCancel.isEnabled = true

                if (StreamController.getIsSender() == true) {
                    streamConfirm.isGone = true
                    streamConfirmImage.isGone = true
                    streamCancel.isVisible = true
                    streamCancelImage.isVisible = true
                } else {
                    streamConfirm.isVisible = true
                    streamConfirmImage.isVisible = true
                    streamCancel.isVisible = true
                    streamCancelImage.isVisible = true
                }
                //其余页面元素全部不显示
                like.isGone = true
                gift.isGone = true
                topUp.isGone = true
                beauty3.isGone = true
                switchCamera.isGone = true
                microphone.isGone = true
                speaker.isGone = true
                closeCamera.isGone = true
                streamClose.isGone = true
                timeInfo.isGone = true
                windowMode.isGone = true
                renderFloat.isGone = true
            } else if (it?.callStatus == 2) {
                // Status 2: both buttons stay in place but are dimmed and disabled, and all
                // in-call controls stay hidden.
                tip.text = "建立连接中"
                //UI控制
                tip.isVisible = true
                avatar.isVisible = true
                nickname.isVisible = true

                streamConfirm.alpha = 0.7F
                streamCancel.alpha = 0.7F
                streamConfirm.isEnabled = false
                streamCancel.isEnabled = false

                //其余页面元素全部不显示
                like.isGone = true
                gift.isGone = true
                topUp.isGone = true
                beauty3.isGone = true
                switchCamera.isGone = true
                microphone.isGone = true
                speaker.isGone = true
                closeCamera.isGone = true
                streamClose.isGone = true
                timeInfo.isGone = true
                windowMode.isGone = true
                renderFloat.isGone = true
            } else if (it?.callStatus == 3) {
                // Joins memberId and callId with an underscore; for example, 42 and 7 give 42_7.
                uniqueId.text = "${it.memberId}_${it.callId}"
                //UI控制
                // 已进入会话
                tip.isGone = true
                avatar.isGone = true
                nickname.isGone = true

                streamConfirm.isGone = true
                streamConfirmImage.isGone = true
                streamCancel.isGone = true
                streamCancelImage.isGone = true

                // Setting the flag before the swap makes the remote render the main view and the
                // own render the floating one. It also enables tap swapping.
                windowModeFlag = true

                // The first entry into the call fades both containers in, while taps on the
                // floating view pass false and swap instantly.
                swapRenderViews(true)

                //显示通话中的页面元素
                like.isVisible = true
                gift.isVisible = true
                topUp.isVisible = true
                // Beauty, camera switching and the floating view appear only for callType 2.
                // closeCamera also needs the own gender value to equal 1.
                beauty3.isVisible = it.callType == 2
                switchCamera.isVisible = it.callType == 2
                microphone.isVisible = true
                speaker.isVisible = true
                closeCamera.isVisible = loadSelfInfo()?.gender == 1 && it.callType == 2
                streamClose.isVisible = true
                timeInfo.isVisible = true
                windowMode.isVisible = true
                renderFloat.isVisible = it.callType == 2
            } else if (it?.callStatus == 0 || it?.callStatus == null) {
                // Status 0 or null closes every AtvLive instance; any other unlisted value leaves
                // the layout unchanged.
                finishActivitiesOfClass(AtvLive::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // lifecycleScope also cancels its coroutines on destroy, so this call only makes the stop
        // explicit.
        pollingJob?.cancel()
    }

    private fun queryOtherInfo(userId: Int) {
        // Succeeds at most once per activity. The flag is set before the request starts, so repeated
        // status-1 events don't send duplicate requests while one is in flight. It is cleared when
        // the request ends, so a later status event retries a failed one.
        if (userInfoLiveData.value != null || otherInfoQueried.value == true) {
            return
        }
        otherInfoQueried.setValue(true)
        lifecycleScope.launch(Dispatchers.Main) {
            // Launched on the main dispatcher because LiveData.setValue must run on the main
            // thread.
            processRequest { api.userDetail(userId) }.onSuccess {
                userInfoLiveData.setValue(it)
            }
            otherInfoQueried.setValue(false)
        }
    }

    /**
     * Each render view is removed from its current parent before it is added elsewhere, because an
     * Android View can have only one parent and adding one that still has a parent throws.
     */
    fun swapRenderViews(flag: Boolean) {
        if (windowModeFlag == true) {
            //主渲染图
            StreamController.getRenderRemote().let {
                (it.parent as? ViewGroup)?.removeView(it)
                renderDeep.addView(it)
            }
            //悬浮小框
            StreamController.getRenderSelf().let {
                (it.parent as? ViewGroup)?.removeView(it)
                renderFloat.moveIntoTextureParent(it)
            }
        } else {
            //悬浮小框
            StreamController.getRenderRemote().let {
                (it.parent as? ViewGroup)?.removeView(it)
                renderFloat.moveIntoTextureParent(it)
            }
            //主渲染图
            StreamController.getRenderSelf().let {
                (it.parent as? ViewGroup)?.removeView(it)
                renderDeep.addView(it)
            }
        }
        // Alpha is zeroed first so both containers start invisible, and the fade to full opacity
        // starts 500 ms later.
        if (flag) {
            renderDeep.alpha = 0f
            renderFloat.alpha = 0f

            renderDeep.animate().alpha(1f).setStartDelay(500).start()
            renderFloat.animate().alpha(1f).setStartDelay(500).start()

        }
    }


    /**
     * The callback is constructed enabled and is never disabled here, so the dispatcher keeps
     * routing back presses to this empty handler and the back key never leaves the page.
     */
    class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 拦截返回键，不做处理
        }
    }
}
