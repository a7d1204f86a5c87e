/*
 * Builds the settings screen. Four switch rows take their starting state from the self info
 * returned by loadSelfInfo and hand their clicks to separate listener classes, and four menu rows
 * open the terms, the privacy policy, logout and account deletion. Account deletion runs through
 * two PopAlert dialogs in sequence, and only the second one's positive button calls writeOff. The
 * version row shows the installed version name and, using the isUpdating and latestVersion fields,
 * either opens DialogVersionUpDate or shows a tip. Choosing to update stores the link in
 * downloadUrl, asks for storage and install permissions, then passes the URL to the ApkInstaller
 * created in onCreate.
 */
package melnovio.tenacity.tas.content

import android.Manifest
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.appConfigState
import melnovio.tenacity.tas.writeOff
import melnovio.tenacity.tas.content.dialog.DialogVersionUpDate
import melnovio.tenacity.tas.content.widgets.ProfileMenuLayout
import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.VersionInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.ApkInstaller
import core.SuperActivity
import core.getAppVersionCode
import core.getAppVersionName
import core.getColor
import core.requirePermissions
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity：应用设置页面。
 */
class AtvSettings : SuperActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("应用设置页面")
        setContentView(R.layout.atv_settings)

        findViewById<TitleLayout>(R.id.topLayout).run { loadingText.text = "设置" }
        // This must run before any update dialog can reach checkPermissionsAndDownload, because
        // apkInstaller is lateinit and is read there.
        apkInstaller = ApkInstaller(this)

        /**
         * 1. "Message anti-harassment" 开关
         */
        findViewById<ProfileSwitchMenuLayout>(R.id.menuNobleFilterMessage).run {
            // The row is hidden, but its switch state and listener are still bound below. A
            // chatUpEnable of 1 counts as on; any other value, or no self info at all, shows the
            // switch off with the closed text.
            visibility = View.GONE
            val isOn = loadSelfInfo()?.chatUpEnable == 1
            switchView.isChecked = isOn
            switchOpenedText.visibility = if (isOn) View.VISIBLE else View.GONE
            switchClosedText.visibility  = if (isOn) View.GONE    else View.VISIBLE
            bindSwitch(
                iconResId   = R.mipmap.speaker_mute,
                name        = "消息防骚扰",
                info        = "开启后不再收到陌生人的聊天消息",
                openedText  = "拦截中",
                closedText  = "接收中",
                callback    = FilterMessageSwitchListener(this, this@AtvSettings)
            )
        }


        /**
         * 2. "Video invitation" 开关
         */
        findViewById<ProfileSwitchMenuLayout>(R.id.menuVideoState).run {
            // A null self info makes this comparison false, so the switch starts unchecked and
            // shows the refused text.
            val isOn = loadSelfInfo()?.videoHarassStatus == 0  // 0:允许邀请
            switchView.isChecked = isOn
            switchOpenedText.visibility = if (isOn) View.VISIBLE else View.GONE
            switchClosedText.visibility  = if (isOn) View.GONE    else View.VISIBLE
            bindSwitch(
                iconResId   = R.mipmap.opended_camera,
                name        = "视频邀请",
                info        = "",
                openedText  = "已允许",
                closedText  = "已拒绝",
                callback    = MenuSwitchListener(this, this@AtvSettings)
            )
        }

        /**
         * 3. "Voice invitation" 开关
         */
        findViewById<ProfileSwitchMenuLayout>(R.id.menuAudioState).run {
            val isOn = loadSelfInfo()?.voiceHarassStatus == 0  // 0:允许邀请
            switchView.isChecked = isOn
            switchOpenedText.visibility = if (isOn) View.VISIBLE else View.GONE
            switchClosedText.visibility  = if (isOn) View.GONE    else View.VISIBLE
            bindSwitch(
                iconResId   = R.mipmap.microphone_ok,
                name        = "语音邀请",
                info        = "",
                openedText  = "已允许",
                closedText  = "已拒绝",
                callback    = SwitchListener(this, this@AtvSettings)
            )
        }

        /**
         * 4. "Online stealth" 开关（仅 gender == 2 时可见）
         */
        findViewById<ProfileSwitchMenuLayout>(R.id.menuOnlineState).run {
            // The row is visible only for gender 2. Here isOn means invisibleEnable equals 0, so
            // the switch is checked and the opened text shown when invisibleEnable is anything
            // else. With no self info, isOn is false and the switch appears checked.
            visibility = if (loadSelfInfo()?.gender == 2) View.VISIBLE else View.GONE
            val isOn = loadSelfInfo()?.invisibleEnable == 0  // 0:关闭隐身
            switchView.isChecked = !isOn
            switchOpenedText.visibility = if (!isOn) View.VISIBLE else View.GONE
            switchClosedText.visibility  = if (isOn) View.VISIBLE  else View.GONE
            bindSwitch(
                iconResId   = R.mipmap.footprint,
                name        = "在线隐身",
                info        = "",
                openedText  = "已开启",
                closedText  = "已关闭",
                callback    = OnlineSwitchListener(this, this@AtvSettings)
            )
        }

        /**
         * 菜单项
         */
        val logoutLayout = findViewById<ProfileMenuLayout>(R.id.menuLogout)
        val menuPrivacy = findViewById<ProfileMenuLayout>(R.id.menuPrivacy)
        val writeOffLayout = findViewById<ProfileMenuLayout>(R.id.menuWriteOff)
        val menuTermsOfUse = findViewById<ProfileMenuLayout>(R.id.menuTermsOfService)

        /**
         * 5. "Logout" 菜单项
         */
        logoutLayout.bind(R.mipmap.logout, "退出登录", LogoutClickListener)

        /**
         * 6. "服务条款"
         */
        menuTermsOfUse.bind(R.mipmap.terms_of_use, "服务条款") {
            // The launch runs in lifecycleScope on the main thread, so it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                openTermsOfUse(
                    settings = this@AtvSettings,
                    menuTermsOfUse = menuTermsOfUse
                )
            }
        }

        /**
         * 7. "隐私政策"
         */
        menuPrivacy.bind(R.mipmap.privacy_policy, "隐私政策") {
            lifecycleScope.launch(Dispatchers.Main) {
                openPrivacyPolicy(
                    settings = this@AtvSettings,
                    menuPrivacy = menuPrivacy
                )
            }
        }

        /**
         * 8. "注销账户"
         *
         * 默认展示注销说明弹框，
         * 点击后继续弹出最终确认弹框。
         */
        writeOffLayout.bind(R.mipmap.minus, "注销账户") {
            // This opens the first of two dialogs; showLogoutNotice leads to
            // showFinalCancelConfirm, whose positive button ends in writeOff.
            showLogoutNotice()
        }

        /**
         * 9. "检查版本更新"
         */
        // 底部当前版本号
        val versionNameText = findViewById<TextView>(R.id.versionText)
        versionNameText.text = "当前版本 ${getAppVersionName()}"
        val versionLayout = findViewById<View>(R.id.versionUpdate)
        versionLayout.setOnSingleClickListener(UpdateClickListener)
        // Each value that appConfigState delivers to this activity goes to a VersionUpdateCheck
        // built with the version row and the activity.
        appConfigState.observe(this, VersionUpdateCheck(versionLayout, this)::invoke)
        val menuVersionLayout = findViewById<View>(R.id.menuVersionLayout)
        val versionArrow = findViewById<ImageView>(R.id.versionArrow)
        // One flag picks all three colours below: #101418 for the arrow and text with the s_ffffff
        // background when true, and #E9E9E9 with s_151515 otherwise.
        val isLight = ThemeManager.isThemeSwitchable()
        versionArrow.imageTintList = ColorStateList.valueOf(
            if (isLight) "#101418".getColor() else "#E9E9E9".getColor()
        )
        menuVersionLayout.setBackgroundResource(
            if (isLight) R.drawable.s_ffffff else R.drawable.s_151515
        )
        versionNameText.setTextColor(
            if (isLight) "#101418".getColor() else "#E9E9E9".getColor()
        )

        menuVersionLayout.setOnSingleClickListener {
            // The dialog opens only when isUpdating is true and latestVersion is non-null. If
            // isUpdating is true but no version is stored, the click does nothing.
            if (isUpdating) {
                latestVersion?.let { showVersionUpdateDialog(it) }
            } else {
                "当前已是最新版本".showTip()
            }
        }

    }

    /////////////////// 弹框相关 ////////////////////
    /**
     * 终极二次确认弹窗
     */
    private fun showFinalCancelConfirm(dialog: DialogInterface, which: Int) {
        // This is reached only from the notice dialog's positive button. Its own positive button
        // is the single path to writeOff, and its negative button calls an empty handler.
        PopAlert.Builder(this)
            .setTitle("注销最终确认")
            .setMessage("该账号有关的所有数据都将被删除，且无法恢复。")
            .setCountdown(15)
            .setPositiveButton("彻底删除账号") { d, w -> logoutAccount(d, w) }
            .setNegativeButton("取消") { d, w -> noOpClick(d, w) }
            .create()
            .show()
    }

    /**
     * 注销说明弹窗
     */
    private fun showLogoutNotice() {
        PopAlert.Builder(this)
            .setTitle("注销说明")
            .setMessage(
                "1.注销账户后您将无法正常使用本产品;\n" +
                "2.注销账户后与该账号有关的所有数据都将被删除，且无法恢复;\n" +
                "3.如您注销后需要帮助，请联系客服为您处理;\n" +
                "4.请你仔细阅读并知悉以上所有内容"
            )
            .setCountdown(10)
            .setPositiveButton("继续注销") { d, w -> showFinalCancelConfirm(d, w) }
            .setNegativeButton("取消") { d, w -> noOpCancel(d, w) }
            .create()
            .show()
    }


    /**
     * The dialog and button arguments are unused; the only effect is writeOff().
     */
    private fun logoutAccount(dialog: DialogInterface, which: Int) = writeOff()
    /**
     * These empty handlers give the negative buttons of both deletion dialogs a listener with the
     * required signature.
     */
    private fun noOpClick(dialog: DialogInterface, which: Int) {}
    private fun noOpCancel(dialog: DialogInterface, which: Int) {}


    /////////////////// 版本更新相关 ////////////////////

    var isUpdating: Boolean = false
    /**
     * The version-row click reads these fields: when isUpdating is true, latestVersion supplies
     * the data shown in the update dialog.
     */
    internal var latestVersion: VersionInfo? = null

    private lateinit var apkInstaller: ApkInstaller


    /**
     * The update callback assigns this right before checkPermissionsAndDownload reads it.
     */
    private var downloadUrl = ""
    private val requestCode = 1001

    /**
     * 检查权限并开始下载
     */
    private fun checkPermissionsAndDownload() {
        // Asks for storage-write and package-install permissions with an explanatory message; the
        // trailing lambda starts the download with downloadUrl and updateTag.
        requirePermissions(
            this,
            listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
            ),
            "版本更新功能需要您同意存储权限才可以使用"
        ) {
            apkInstaller.startDownload(downloadUrl, updateTag)
        }
    }

    internal fun showVersionUpdateDialog(data: VersionInfo) {
                val dialog = DialogVersionUpDate()
                dialog.setVersionInfo(data)
                dialog.show(supportFragmentManager, "DialogVersionUpDate")
                // The dialog is shown before the callback is set. Declining compares minVersion
                // with the installed version code: with a minVersion of 12 and a version code of
                // 12 or lower, finishAffinity closes this task's activities, while with code 13
                // the app keeps running.
                dialog.setCallback { isUpdate, isForce ->
                    if (isUpdate) {
                        // 立即升级
                        downloadUrl = data.linkUrl.toString()
                        checkPermissionsAndDownload()
                    } else {
                        // 如果点击了取消按钮，且配置了最小强制更新版本，则直接退出app
                        data.minVersion?.toInt()?.let { minVersion ->
                            if (minVersion >= getAppVersionCode()) {
                                finishAffinity()
                            }
                        }
                    }
                }
    }
    /**
     * This tag is passed with each download started from this screen.
     */
    private val updateTag = "app_update"
}
