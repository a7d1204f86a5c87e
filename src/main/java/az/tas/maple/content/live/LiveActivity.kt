/*
 * Runs the screen for a call that LiveController drives. The companion's start() opens it after
 * camera and microphone permission are granted, or posts a notification when the app is in the
 * background. onCreate wires the buttons to RtcSDK or LiveController and observes the controller's
 * LiveData. streamStatusLiveData picks the layout by callStatus: 1 shows the peer's profile with
 * accept and cancel buttons, 2 dims those buttons, 3 shows the in-call controls and renders, and 0
 * or null closes the screen. endedStatus sets the timer text and restarts one coroutine that
 * passes each update to LiveController.updateStreamState. applySwapViews moves the two render
 * views between the full-screen and floating containers according to swapFlag.
 */
package az.tas.maple.content.live

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.adapter.ChatAdapter
import az.tas.maple.beauty.beautySdkType
import az.tas.maple.content.BeautyDialog
import az.tas.maple.content.CallTypeDialog
import az.tas.maple.content.PopGift
import az.tas.maple.content.TopUpActivity
import az.tas.maple.getAccountId
import az.tas.maple.getAccountInfo
import az.tas.maple.model.UserInfo
import az.tas.maple.userNameSpan
import com.xiaoxinrui.pingtai.R
import core.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LiveActivity : SuperActivity() {
  companion object {
    /**
     * Does nothing if the call screen is already on top. In the background, the notification is
     * skipped only when isCaller is true, so both false and null post it. In the foreground, it
     * needs a non-null top activity and a non-null isCaller, and it opens the screen only from the
     * permission callback.
     */
    fun start() {
      logDebug { "LiveActivity.start" }
      val activity = topActivity()
      if (activity is LiveActivity) {
        return
      }
      logDebug { "LiveActivity.start: opening" }
      if (isAppInBackground()) {
        if (LiveController.isCaller != true) {
          showCallNotification()
        }
      } else if (activity != null && LiveController.isCaller != null) {
        askPermissions(
          activity,
          listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
          ),
          "音视频通话功能需要您授权【相机】【麦克风】权限才能正常使用。"
        ) {
          activity.startActivity(Intent(activity, LiveActivity::class.java))
        }
      }
    }
  }

  /**
   * Holds the latest updateStreamState coroutine, so a new endedStatus value can cancel the
   * previous one before starting its own.
   */
  private var callJob: Job? = null
  // true: the remote render fills the screen and the own render floats
  private var swapFlag: Boolean? = null
  private val avatar: ImageView by lazy { findViewById(R.id.avatar) }
  private val nickname: TextView by lazy { findViewById(R.id.nickname) }
  private val tip: TextView by lazy { findViewById(R.id.tip) }
  private val uniqueId: TextView by lazy { findViewById(R.id.uniqueId) }
  private val streamConfirm: View by lazy { findViewById(R.id.streamConfirm) }
  private val streamConfirmImage: View by lazy { findViewById(R.id.streamConfirmImage) }
  private val streamCancel: View by lazy { findViewById(R.id.streamCancel) }
  private val streamCancelImage: View by lazy { findViewById(R.id.streamCancelImage) }
  private val streamClose: View by lazy { findViewById(R.id.streamClose) }
  private val streamCloseText: View by lazy { findViewById(R.id.streamCloseText) }
  private val streamCloseLoading: View by lazy {
    findViewById(R.id.streamCloseLoading)
  }
  private val gift: View by lazy { findViewById(R.id.gift) }
  private val giftText: View by lazy { findViewById(R.id.giftText) }
  private val beauty3: View by lazy { findViewById(R.id.beauty3) }
  private val beauty3Text: View by lazy { findViewById(R.id.beauty3Text) }
  private val topUp: View by lazy { findViewById(R.id.topUp) }
  private val topUpText: View by lazy { findViewById(R.id.topUpText) }
  private val timeInfo: TextView by lazy { findViewById(R.id.timeInfo) }
  private val renderDeep: FrameLayout by lazy { findViewById(R.id.renderDeep) }
  private val renderFloat: RenderFloatLayout by lazy {
    findViewById(R.id.renderFloat)
  }
  private val closeCamera: ImageView by lazy { findViewById(R.id.closeCamera) }
  private val closeCameraText: View by lazy { findViewById(R.id.closeCameraText) }
  private val switchCamera: ImageView by lazy { findViewById(R.id.switchCamera) }
  private val switchCameraText: View by lazy { findViewById(R.id.switchCameraText) }
  private val microphone: ImageView by lazy { findViewById(R.id.microphone) }
  private val microphoneText: View by lazy { findViewById(R.id.microphoneText) }
  private val speaker: ImageView by lazy { findViewById(R.id.speaker) }
  private val speakerText: View by lazy { findViewById(R.id.speakerText) }
  private val windowMode: ImageView by lazy { findViewById(R.id.windowMode) }
  private val adapter: ChatAdapter by lazy { ChatAdapter() }

  /**
   * Each override supplies an ARGB colour string to parseColor.
   */
  override val overlayColor: Int = parseColor("#011B1C1E")
  override val navBarColor: Int = parseColor("#01FFFFFF")
  override val statusBarColor: Int = parseColor("#01FFFFFF")
  override val backgroundColor: Int = parseColor("#01151515")

  override val immersive: Boolean = true

  // Only one lookup of the peer's profile runs at a time, and none once it is known.
  private fun queryOtherInfo(memberId: Int) {
    if (otherUserInfo.value != null) return
    if (queryInProgress.value == true) return
    queryInProgress.value = true
    // Runs on the main dispatcher because LiveData.value may only be set on the main thread.
    // Clearing queryInProgress after the lookup lets a later status-1 update retry if the result
    // was null.
    lifecycleScope.launch(Dispatchers.Main) {
      otherUserInfo.value = LiveController.queryUserInfo(memberId)
      queryInProgress.value = false
    }
  }

  /**
   * Both holders are created with the activity, so they already exist when onCreate's observers
   * and queryOtherInfo first use them.
   */
  private val queryInProgress: MutableLiveData<Boolean> = MutableLiveData()
  private val otherUserInfo: MutableLiveData<UserInfo> = MutableLiveData()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    title = "通话页面"
    setContentView(R.layout.live_activity)

    val systemInsetsView = findViewById<ImageView>(R.id.systemInsets)
    systemInsetsFitDrawable(systemInsetsView)
    // Keeps the display awake for the whole call. FLAG_SECURE below blocks screenshots and screen
    // recording of this window when allowScreenCapture() says no.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    if (!allowScreenCapture()) {
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
    val navigationBar = findViewById<View>(R.id.sysNavigationBar)

    // Re-applies the navigation bar height whenever the insets change. The direct call a few lines
    // below sets it once during onCreate as well.
    systemBarInsets().observe(this@LiveActivity) {
      navigationBar.updateLayoutParams { height = navigationBarHeight() }
    }
    // Registered with this activity as lifecycle owner, so the back key is swallowed only while
    // the screen is alive.
    onBackPressedDispatcher.addCallback(this@LiveActivity, BackPressBlocker())
    findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
    navigationBar.updateLayoutParams { height = navigationBarHeight() }

    val messageList = findViewById<RecyclerView>(R.id.messageList)
    messageList.itemAnimator = null
    // reverseLayout is true, so adapter position 0 sits at the bottom of the list.
    messageList.layoutManager =
      LinearLayoutManager(this@LiveActivity, LinearLayoutManager.VERTICAL, true)
    messageList.adapter = adapter
    switchCamera.onClick { RtcSDK.switchCamera() }
    // Each icon starts from the SDK's current mute state. Each click reads that state again,
    // inverts it, and passes the result to the SDK, so the icon follows the SDK rather than a
    // local flag.
    microphone.setImageResource(if (RtcSDK.isMicrophoneMuted()) {
      R.mipmap.live_mic_closed
    } else {
      R.mipmap.live_mic_open
    })
    microphone.onClick {
      val state = !RtcSDK.isMicrophoneMuted()
      RtcSDK.muteMicrophone(state)
      microphone.setImageResource(if (state) {
        R.mipmap.live_mic_closed
      } else {
        R.mipmap.live_mic_open
      })
    }
    speaker.setImageResource(if (RtcSDK.isSpeakerMuted()) {
      R.mipmap.live_voice_closed
    } else {
      R.mipmap.live_voice_open
    })
    speaker.onClick {
      val state = !RtcSDK.isSpeakerMuted()
      RtcSDK.muteSpeaker(state)
      speaker.setImageResource(if (state) {
        R.mipmap.live_voice_closed
      } else {
        R.mipmap.live_voice_open
      })
    }
    // The own camera counts as hidden when LiveController.toastMessage equals the current account
    // id as a string. The click handler below toggles that value and calls hideCameraFor with
    // either the account id or null.
    closeCamera.setImageResource(if (LiveController.toastMessage.value == getAccountId()?.toString()) {
      R.mipmap.hidden_camera
    } else {
      R.mipmap.opended_camera
    })
    closeCamera.onClick {
      if (LiveController.toastMessage.value == getAccountId()?.toString()) {
        LiveController.toastMessage.value = null
        LiveController.hideCameraFor(null)
        closeCamera.setImageResource(R.mipmap.opended_camera)
      } else {
        LiveController.toastMessage.value = getAccountId()?.toString()
        LiveController.hideCameraFor(getAccountId())
        closeCamera.setImageResource(R.mipmap.hidden_camera)
      }
    }
    streamCancel.onClick { LiveController.doCancel() }
    streamConfirm.onClick { LiveController.doAccept() }
    streamClose.onClick { LiveController.doClose() }
    gift.onClick {
      // Opens the gift popup only when a current status with a memberId exists; otherwise the tap
      // does nothing.
      val status = LiveController.currentStatus ?: return@onClick
      val memberId = status.memberId ?: return@onClick
      PopGift.newInstance(memberId).showSafely(supportFragmentManager)
    }
    beauty3.onClick {
      // beautySdkType 2 opens BeautyDialog, 1 opens CallTypeDialog, and any other value does
      // nothing.
      if (beautySdkType() == 2) {
        BeautyDialog.Builder(this@LiveActivity).show()
      } else if (beautySdkType() == 1) {
        CallTypeDialog.Builder(this@LiveActivity).show()
      }
    }
    topUp.onClick {
      startActivity(Intent(it.context, TopUpActivity::class.java))
      // Leaving for the top-up screen also closes this call screen through closeActivity.
      closeActivity(LiveActivity::class.java)
    }
    windowMode.onClick {
    }
    renderFloat.setTapListener {
      // A tap inverts swapFlag and re-parents the renders without the fade-in.
      val flag = swapFlag ?: return@setTapListener
      swapFlag = !flag
      applySwapViews(false)
    }
    otherUserInfo.observe(this@LiveActivity) {
      avatar.loadImage(it?.profilePicture, dp(110), dp(110), null)
      nickname.text = userNameSpan(it)
    }
    LiveController.messages.observe(this@LiveActivity) { messages ->
      adapter.updateMessages(messages)
      // Jumps to position 0, then posts a smooth scroll so the newest message stays in view after
      // the new items have been laid out.
      messageList.scrollToPosition(0)
      messageList.post { messageList.smoothScrollToPosition(0) }
    }
    LiveController.accepting.observe(this@LiveActivity) {
      // The accepting, refusing and canceling observers each disable and dim both confirm and
      // cancel while their value is true. Whichever observer fires last decides the final state.
      val disabled = it
      streamConfirm.isEnabled = !disabled
      streamConfirm.alpha = if (disabled) 0.7f else 1f
      streamCancel.isEnabled = !disabled
      streamCancel.alpha = if (!disabled) 1f else 0.7f
    }
    LiveController.refusing.observe(this@LiveActivity) {
      val disabled = it
      streamCancel.isEnabled = !disabled
      streamCancel.alpha = if (disabled) 0.7f else 1f
      streamConfirm.isEnabled = !disabled
      streamConfirm.alpha = if (!disabled) 1f else 0.7f
    }
    LiveController.canceling.observe(this@LiveActivity) {
      val disabled = it
      streamCancel.isEnabled = !disabled
      streamCancel.alpha = if (disabled) 0.7f else 1f
      streamConfirm.isEnabled = !disabled
      streamConfirm.alpha = if (!disabled) 1f else 0.7f
    }
    LiveController.closing.observe(this@LiveActivity) {
      val loading = it
      streamCloseLoading.visibility = if (loading) VISIBLE else GONE
      streamClose.isEnabled = !loading
      streamClose.alpha = if (loading) 0.7f else 1f
    }
    LiveController.endedStatus.observe(this@LiveActivity) {
      // A status whose balanceStatus is 0 never shows a countdown. Otherwise a non-null timeLeft
      // is shown divided by 1000, and with no timeLeft the formatted callTime is shown instead,
      // including when the status itself is null.
      val failed = it != null && it.balanceStatus == 0
      val timeLeft = if (failed) null else it?.timeLeft
      timeInfo.text = when {
        timeLeft != null -> "剩余${timeLeft / 1000}秒"
        else -> formatCallTime(it?.callTime)
      }

      // Cancelling first ensures that only one updateStreamState call runs, always for the newest
      // status.
      callJob?.cancel()
      callJob = lifecycleScope.launch(Dispatchers.Main) {
        LiveController.updateStreamState(this@LiveActivity, it)
      }
    }
    LiveController.streamStatusLiveData.observe(this@LiveActivity) {
      if (it?.callStatus == 1) {
        // A missing memberId is queried as 0. queryOtherInfo returns early once a profile is
        // loaded or a lookup is running, so repeated status-1 updates cost nothing.
        queryOtherInfo(it.memberId ?: 0)

        tip.text = if (LiveController.isCaller == true) {
          "等待对方响应"
        } else {
          ""
        }
        tip.visibility = VISIBLE
        avatar.visibility = VISIBLE
        nickname.visibility = VISIBLE
        streamConfirm.isEnabled = true
        streamCancel.isEnabled = true
        // The caller sees only the cancel button, while the receiving side sees both confirm and
        // cancel.
        if (LiveController.isCaller == true) {
          streamConfirm.visibility = GONE
          streamConfirmImage.visibility = GONE
          streamCancel.visibility = VISIBLE
          streamCancelImage.visibility = VISIBLE
        } else {
          streamConfirm.visibility = VISIBLE
          streamConfirmImage.visibility = VISIBLE
          streamCancel.visibility = VISIBLE
          streamCancelImage.visibility = VISIBLE
        }
        gift.visibility = GONE
        giftText.visibility = GONE
        topUp.visibility = GONE
        topUpText.visibility = GONE
        beauty3.visibility = GONE
        beauty3Text.visibility = GONE
        switchCamera.visibility = GONE
        switchCameraText.visibility = GONE
        microphone.visibility = GONE
        microphoneText.visibility = GONE
        speaker.visibility = GONE
        speakerText.visibility = GONE
        closeCamera.visibility = GONE
        closeCameraText.visibility = GONE
        streamClose.visibility = GONE
        streamCloseText.visibility = GONE
        timeInfo.visibility = GONE
        windowMode.visibility = GONE
        renderFloat.visibility = GONE
      } else if (it?.callStatus == 2) {
        tip.text = "建立连接中"
        tip.visibility = VISIBLE
        avatar.visibility = VISIBLE
        nickname.visibility = VISIBLE
        // Both buttons are disabled and dimmed to 0.7 but stay visible while the status is 2.
        streamConfirm.alpha = 0.7f
        streamCancel.alpha = 0.7f
        streamConfirm.isEnabled = false
        streamCancel.isEnabled = false
        gift.visibility = GONE
        giftText.visibility = GONE
        topUp.visibility = GONE
        topUpText.visibility = GONE
        beauty3.visibility = GONE
        beauty3Text.visibility = GONE
        switchCamera.visibility = GONE
        switchCameraText.visibility = GONE
        microphone.visibility = GONE
        microphoneText.visibility = GONE
        speaker.visibility = GONE
        speakerText.visibility = GONE
        closeCamera.visibility = GONE
        closeCameraText.visibility = GONE
        streamClose.visibility = GONE
        streamCloseText.visibility = GONE
        timeInfo.visibility = GONE
        windowMode.visibility = GONE
        renderFloat.visibility = GONE
      } else if (it?.callStatus == 3) {
        // Joins the ids with an underscore, so memberId 12 and callId 345 give "12_345".
        uniqueId.text = "${it.memberId}_${it.callId}"
        tip.visibility = GONE
        avatar.visibility = GONE
        nickname.visibility = GONE
        streamConfirm.visibility = GONE
        streamConfirmImage.visibility = GONE
        streamCancel.visibility = GONE
        streamCancelImage.visibility = GONE
        // Entering status 3 always starts with the remote render full screen and the own render
        // floating, faded in.
        swapFlag = true
        applySwapViews(true)
        gift.visibility = VISIBLE
        giftText.visibility = VISIBLE
        topUp.visibility = VISIBLE
        topUpText.visibility = VISIBLE
        // The beauty and switch-camera controls and the floating render appear only for callType
        // 2. The camera-hide control also requires the account's gender to be 1.
        beauty3.visibility = if (it.callType == 2) VISIBLE else GONE
        beauty3Text.visibility = if (it.callType == 2) VISIBLE else GONE
        switchCamera.visibility = if (it.callType == 2) VISIBLE else GONE
        switchCameraText.visibility = if (it.callType == 2) VISIBLE else GONE
        microphone.visibility = VISIBLE
        microphoneText.visibility = VISIBLE
        speaker.visibility = VISIBLE
        speakerText.visibility = VISIBLE
        closeCamera.visibility = if (getAccountInfo()?.gender == 1 && it.callType == 2) {
          VISIBLE
        } else {
          GONE
        }
        closeCameraText.visibility = if (getAccountInfo()?.gender == 1 && it.callType == 2) {
          VISIBLE
        } else {
          GONE
        }
        streamClose.visibility = VISIBLE
        streamCloseText.visibility = VISIBLE
        timeInfo.visibility = VISIBLE
        windowMode.visibility = VISIBLE
        renderFloat.visibility = if (it.callType == 2) VISIBLE else GONE
      } else if (it?.callStatus == 0 || it?.callStatus == null) {
        // Status 0 or a null status closes the call screen. This is the only exit here apart from
        // the top-up button, since the back key is blocked.
        closeActivity(LiveActivity::class.java)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels any pending updateStreamState coroutine when the screen is destroyed.
    callJob?.cancel()
  }

  // Puts the remote and the own render into the full-screen or the floating layout.
  private fun applySwapViews(animate: Boolean) {
    // A null swapFlag is treated as false here, which puts the own render full screen.
    val flag = swapFlag == true
    if (flag) {
      LiveController.renderRemote.run {
        (parent as? ViewGroup)?.removeView(this)
        renderDeep.addView(this)
      }
      LiveController.renderSelf.run {
        (parent as? ViewGroup)?.removeView(this)
        renderFloat.attachToTexture(this)
      }
    } else {
      LiveController.renderRemote.run {
        (parent as? ViewGroup)?.removeView(this)
        renderFloat.attachToTexture(this)
      }
      LiveController.renderSelf.run {
        (parent as? ViewGroup)?.removeView(this)
        renderDeep.addView(this)
      }
    }
    // Both containers start transparent and fade to opaque after a 500 ms delay.
    if (animate) {
      renderDeep.alpha = 0F
      renderFloat.alpha = 0F
      renderDeep.animate().alpha(1F).setStartDelay(500).start()
      renderFloat.animate().alpha(1F).setStartDelay(500).start()
    }
  }

  // Keeps the back key from leaving the call screen.
  private class BackPressBlocker : OnBackPressedCallback(true) {
    /**
     * The empty handler consumes the event, so the dispatcher's default finish never runs while
     * this callback is enabled.
     */
    override fun handleOnBackPressed() {
    }
  }
}
