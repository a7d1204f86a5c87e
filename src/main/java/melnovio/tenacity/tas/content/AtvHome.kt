package melnovio.tenacity.tas.content

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import eightbitlab.com.blurview.RenderScriptBlur
import me.leolin.shortcutbadger.ShortcutBadger
import melnovio.tenacity.tas.getAccountToken
import melnovio.tenacity.tas.appConfigState
import melnovio.tenacity.tas.initAccount
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.content.chat.MessageDaemonService
import melnovio.tenacity.tas.content.conversation.ConversationFragment
import melnovio.tenacity.tas.content.conversation.getRefreshTrigger
import melnovio.tenacity.tas.content.dialog.DialogVersionUpDate
import melnovio.tenacity.tas.content.dialog.DialogVideoInvent
import melnovio.tenacity.tas.content.explore.BoyExploreFragment
import melnovio.tenacity.tas.content.explore.GirlExploreFragment
import melnovio.tenacity.tas.content.feed.FeedFragment
import melnovio.tenacity.tas.content.stream.AtvLive
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.model.FakeInviteInfo
import melnovio.tenacity.tas.model.VersionInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.bus.ConversationBus
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.ApkInstaller
import core.RtmSDK
import core.SuperActivity
import core.getAppContext
import core.getBottomInsetOrZero
import core.getColor
import core.exceedsDailyChatLimit
import core.fitSystemWindows
import core.getAndroidId
import core.getAppChannel
import core.getAppVersionCode
import core.getObjectEvents
import core.initializeApp
import core.initializeRequireAppConfigs
import core.initializeShuMei
import core.isDebug
import core.logDebug
import core.preloadGiftResource
import core.putBooleanPref
import core.reportDeviceInfo
import core.requireAppConfig
import core.requirePermissions
import core.setOnSingleClickListener
import core.showTip
import core.startKeepAliveTask
import eightbitlab.com.blurview.BlurView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AtvHome : SuperActivity() {

    private val lightStatusBar = true
    override val isFitsSystemWindows: Boolean get() = lightStatusBar

    private val statusBarColor = "#01000000".getColor()
    private val navBarColor = "#01000000".getColor()

    override val darkStatusBarColor: Int get() = statusBarColor
    override val lightStatusBarColor: Int get() = navBarColor

    private val bottomBarColor = "#01000000".getColor()
    private val topBarColor = "#01000000".getColor()

    override val darkNavBarColor: Int get() = topBarColor

    override val lightNavBarColor: Int get() = bottomBarColor

    private var currentTab: String? = null

    private val exploreLayout by lazy { findViewById<View>(R.id.exploreLayout) }
    private val chatLayout by lazy { findViewById<View>(R.id.conversationLayout) }
    private val feedLayout by lazy { findViewById<View>(R.id.feedLayout) }
    private val profileLayout by lazy { findViewById<View>(R.id.profileLayout) }

    private val explore by lazy { findViewById<View>(R.id.explore) }
    private val chat by lazy { findViewById<View>(R.id.chat) }
    private val feed by lazy { findViewById<View>(R.id.feed) }
    private val profile by lazy { findViewById<View>(R.id.profile) }

    private val profileText by lazy { findViewById<TextView>(R.id.profileText) }
    private val profileImage by lazy { findViewById<ImageView>(R.id.profileImage) }

    private val exploreImage by lazy { findViewById<ImageView>(R.id.exploreImage) }
    private val exploreText by lazy { findViewById<TextView>(R.id.exploreText) }

    private val feedImage by lazy { findViewById<ImageView>(R.id.feedImage) }
    private val feedText by lazy { findViewById<TextView>(R.id.feedText) }

    private val chatImage by lazy { findViewById<ImageView>(R.id.chatImage) }
    private val chatText by lazy { findViewById<TextView>(R.id.chatText) }

    private val unreadCount by lazy { findViewById<TextView>(R.id.unreadCount) }

    private lateinit var apkInstaller: ApkInstaller // 定义一个 ApkInstaller 实例

    private val apkFileName = "app_update"

    private val requestCode = 1001

    private var apkUrl = ""

    private fun checkPermissionsAndDownload() {
        requirePermissions(
            activity = this,
            permissions = listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
            ),
            reason = "版本更新功能需要您同意存储权限才可以使用"
        ) {
            apkInstaller.startDownload(apkUrl, apkFileName)
        }
    }

    private fun canPostNotifications(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
    }

    private fun applyNavBarHeight(navigationBar: View, state: Any?) {
        val params = navigationBar.layoutParams
        params.height = getBottomInsetOrZero()
        navigationBar.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "应用主页面"
        setContentView(R.layout.atv_home)

        showMinorsDialog()

        apkInstaller = ApkInstaller(this)

        val systemInsets = findViewById<ImageView>(R.id.systemInsets)
        systemInsets.fitSystemWindows()

        val sysNavigationBar = findViewById<View>(R.id.sysNavigationBar)
        getObjectEvents().observe(this) {
            applyNavBarHeight(sysNavigationBar, it)
        }

        if (loadSelfInfo()?.gender == 2) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.exploreLayout, GirlExploreFragment())
                .replace(R.id.feedLayout, FeedFragment())
                .replace(R.id.conversationLayout, ConversationFragment())
                .replace(R.id.profileLayout, ProfileFragment())
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.exploreLayout, BoyExploreFragment())
                .replace(R.id.feedLayout, FeedFragment())
                .replace(R.id.conversationLayout, ConversationFragment())
                .replace(R.id.profileLayout, ProfileFragment())
                .commit()
        }

        explore.setOnSingleClickListener { switchTab("explore") }
        feed.setOnSingleClickListener { switchTab("feed") }
        chat.setOnSingleClickListener { switchTab("conversation") }
        profile.setOnSingleClickListener { switchTab("profile") }

        val blurViewBottom = findViewById<BlurView>(R.id.blurViewBottom)
        val radius = 20f
        window?.let { activityWindow ->
            val decorView = activityWindow.decorView ?: return@let
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            blurViewBottom.setupWith(rootView, RenderScriptBlur(this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius)
        }

        RtmSDK.instance.unreadCountFlow.observe(this) {
            unreadCount.visibility = if (it > 0) View.VISIBLE else View.GONE
            unreadCount.text = if (it > 99) "99+" else "$it"
        }

        appConfigState.observe(this) {
            if (it == null) {
                return@observe
            }
            val versionInfo = it.versionInfoDto
            val versionNo = versionInfo?.versionNo
            if (versionInfo != null && versionNo != null && versionNo > getAppVersionCode()) {
                showVersionUpdateDialog(versionInfo)
            }
        }

        startKeepAliveTask()

        RtmSDK.instance.initialize()

        RtmSDK.instance.connect()

        StreamController.initialize()

        initializeRequireAppConfigs()

        reportDeviceInfo(this@AtvHome)

        initializeShuMei()

        if (loadSelfInfo()?.gender == 2) {
            MessageDaemonService.start(getAppContext())
        }

        blurViewBottom.setOverlayColor((if (ThemeManager.isThemeSwitchable()) "#AAFFFFFF" else "#AA151515").getColor())

        currentTab?.let {
            switchTab(it)
        }

        switchTab("explore")
        refreshAccount()
        loadSelfInfo()

        preloadGiftResource()

        requestMyBestFriendList()
        requestNoReplyYetList(false)

        lifecycleScope.launch(Dispatchers.Main) {
            requireAppConfig()
            delay(1000)
            // reopen the live room for call states 1 to 3
            if (StreamController.getStreamStatus()?.callStatus == 1 ||
                StreamController.getStreamStatus()?.callStatus == 2 ||
                StreamController.getStreamStatus()?.callStatus == 3
            ) {
                AtvLive.start()
            }
        }

        ConversationBus.instance.observe(this@AtvHome) {
            it?.let {
                switchTab("conversation")
                ConversationBus.instance.value = null
            }
        }

        if (isDebug()) {
            logDebug { "App started selfToken present ${!getAccountToken().isNullOrEmpty()}" }
        }

        println("App started isBadgeCounterSupported ${ShortcutBadger.isBadgeCounterSupported(getAppContext())}")

        println("App started appChannel ${getAppChannel()}")

        println("App started appAndroidId ${getAndroidId()}")

        println("App started isDebug ${isDebug()}")

        if (isDebug()) {
            lifecycleScope.launch(Dispatchers.Main) {
                val responseResult = processRequest { api.nobleInfo() }
                responseResult.onSuccess { response ->
                    logDebug { "App started api nobleInfo onSuccess ${response}" }

                }
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        apkInstaller.release() // 释放资源
    }

    override fun onResume() {
        super.onResume()
        logDebug { "Atv Home streamStatus ${StreamController.getStreamStatus()}" }
    }

    private fun showVersionUpdateDialog(versionInfo: VersionInfo) {
        val dialog = DialogVersionUpDate()
        dialog.setVersionInfo(versionInfo)
        dialog.show(supportFragmentManager, "DialogVersionUpDate")
        dialog.setCallback { update, close ->
            if (update) {
                this@AtvHome.apkUrl = versionInfo.linkUrl.toString()
                checkPermissionsAndDownload()
            } else {
                versionInfo.minVersion?.let {
                    if (it.toInt() >= getAppVersionCode()) {
                        finishAffinity()
                    }
                }
            }
        }
    }

    private fun showVideoInviteDialog(inviteInfo: FakeInviteInfo) {
        val dialog = DialogVideoInvent()
        dialog.setInviteInfo(inviteInfo)
        dialog.show(supportFragmentManager, "DialogVideoInvent")
        dialog.setCallback { reject,agree ->
            if (reject) {
                startStream(inviteInfo)
            }
        }
    }

    private fun requestFakeInvite() {
        if (loadSelfInfo()?.gender == 2) {
            return
        }
        logDebug { "App started requestFakeInvite" }
        lifecycleScope.launch(Dispatchers.Main) {
            val responseResult = processRequest { api.girlInviteRemind() }
            responseResult.onSuccess { response ->
                response?.let {
                    logDebug { "App  requestFakeInvite  success  inviteRemind ${it.inviteRemind}" }
                    if (it.inviteRemind == 1) {
                        showVideoInviteDialog(it)
                    }
                }
            }
        }
    }

    private fun showMinorsDialog() {
        if (exceedsDailyChatLimit()) {
            initAccount()
            requestFakeInvite()
            return
        }
        val dialogView = layoutInflater.inflate(R.layout.dialog_minors_tips, null)

        val btnAgree = dialogView.findViewById<TextView>(R.id.btn_agree)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btn_cancel)

        btnAgree.setOnClickListener {
            putBooleanPref("granted", true)
            initializeApp(this.application)
            initAccount()
            requestFakeInvite()
            dialog.dismiss()
        }

        btnCancel.setOnClickListener {
            finishAffinity()
        }

        dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.show()
    }

    private lateinit var dialog: AlertDialog

    private fun switchTab(tab: String) {
        when (tab) {
            "explore" -> {
                exploreLayout.visibility = View.VISIBLE
                chatLayout.visibility = View.GONE
                feedLayout.visibility = View.GONE
                profileLayout.visibility = View.GONE
                exploreImage.setImageResource(R.mipmap.img_home_make_friend_in)
                exploreText.setTextColor("#4494da".getColor())
                feedImage.setImageResource(R.mipmap.img_home_dynamics_un)
                feedText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                chatImage.setImageResource(R.mipmap.img_home_message_un)
                chatText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                profileImage.setImageResource(R.mipmap.img_home_mine_un)
                profileText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
            }

            "conversation" -> {
                getRefreshTrigger().value = Any()
                requestNoReplyYetList(false)
                if (loadSelfInfo()?.gender == 2 && !canPostNotifications()) {
                    showTip("请点击顶部开启消息通知按钮，避免错过大量消息")
                }
                exploreLayout.visibility = View.GONE
                chatLayout.visibility = View.VISIBLE
                feedLayout.visibility = View.GONE
                profileLayout.visibility = View.GONE
                exploreImage.setImageResource(R.mipmap.img_home_make_friend_un)
                exploreText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                feedImage.setImageResource(R.mipmap.img_home_dynamics_un)
                feedText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                chatImage.setImageResource(R.mipmap.img_home_message_in)
                chatText.setTextColor("#4494da".getColor())
                profileImage.setImageResource(R.mipmap.img_home_mine_un)
                profileText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
            }

            "feed" -> {
                exploreLayout.visibility = View.GONE
                chatLayout.visibility = View.GONE
                feedLayout.visibility = View.VISIBLE
                profileLayout.visibility = View.GONE
                exploreImage.setImageResource(R.mipmap.img_home_make_friend_un)
                exploreText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                feedImage.setImageResource(R.mipmap.img_home_dynamics_in)
                feedText.setTextColor("#4494da".getColor())
                chatImage.setImageResource(R.mipmap.img_home_message_un)
                chatText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                profileImage.setImageResource(R.mipmap.img_home_mine_un)
                profileText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
            }

            "profile" -> {
                exploreLayout.visibility = View.GONE
                chatLayout.visibility = View.GONE
                feedLayout.visibility = View.GONE
                profileLayout.visibility = View.VISIBLE
                exploreImage.setImageResource(R.mipmap.img_home_make_friend_un)
                exploreText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                feedImage.setImageResource(R.mipmap.img_home_dynamics_un)
                feedText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                chatImage.setImageResource(R.mipmap.img_home_message_un)
                chatText.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
                profileImage.setImageResource(R.mipmap.img_home_mine_in)
                profileText.setTextColor("#4494da".getColor())
            }
        }
        currentTab = tab
    }

    private fun startStream(inviteInfo: FakeInviteInfo) {
        StreamController.startFakeInvite(
            this,
            inviteInfo.memberId,
            1,
            inviteInfo.fakeId
        )
    }

}
