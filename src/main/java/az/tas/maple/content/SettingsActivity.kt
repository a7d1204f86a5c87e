/*
 * Builds the settings screen from the cached self info and wires up its actions. Three switch rows
 * (message filter, video invitation, voice invitation) are seeded from that snapshot, and each
 * gets a listener object that holds the row and the activity. Menu rows cover the privacy policy,
 * terms, account deletion and logout. The version row's update marker follows the app config
 * stream. FilterMessageSwitchListener turns a switch-off into a server call, and its outcome
 * returns through the ToggleToOff helper functions on the main dispatcher. Account deletion chains
 * two countdown dialogs before requestWriteOff runs.
 */
package az.tas.maple.content

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import az.tas.maple.getAppConfigLive
import az.tas.maple.getSelfInfo
import az.tas.maple.requestWriteOff
import az.tas.maple.content.widgets.ProfileMenuLayout
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.launch
import az.tas.maple.z.lifecycleScope

import core.SuperActivity
import core.getVersionName

class SettingsActivity : SuperActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("应用设置页面")
        setContentView(com.xiaoxinrui.pingtai.R.layout.settings_activity)
        // The message filter item is set up but kept hidden.
        findViewById<ProfileSwitchMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuNobleFilterMessage).apply {
            visibility = View.GONE
            // The filter counts as on only when self info is non-null and chatUpEnable is exactly
            // 1, so missing self info shows it off; the opened and closed labels are always set to
            // opposite visibilities.
            val chatUpEnable = getSelfInfo()?.chatUpEnable == 1
            switchView.updateSwitchState(chatUpEnable)
            switchOpenedText.visibility = if (chatUpEnable) View.VISIBLE else View.GONE
            switchClosedText.visibility = if (chatUpEnable) View.GONE else View.VISIBLE
            setSwitchItem(
                title = "消息防骚扰",
                hint = "开启后不再收到陌生人的聊天消息",
                openText = "拦截中",
                closeText = "接收中",
                type = 2,
                listener = FilterMessageSwitchListener(this, this@SettingsActivity),
            )
        }

        findViewById<ProfileSwitchMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuVideoState).apply {
            // Video invitations count as allowed only when voiceHarassStatus is exactly 0; a null
            // self info or a value such as 1 gives false and shows the refused label.
            val videoState = getSelfInfo()?.voiceHarassStatus == 0
            switchView.updateSwitchState(videoState)
            switchOpenedText.visibility = if (videoState) View.VISIBLE else View.GONE
            switchClosedText.visibility = if (videoState) View.GONE else View.VISIBLE
            setSwitchItem(
                title = "视频邀请",
                hint = "",
                openText = "已允许",
                closeText = "已拒绝",
                type = 1,
                listener = VoiceInvitationSwitchListener(this, this@SettingsActivity),
            )
        }

        findViewById<ProfileSwitchMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuAudioState).apply {
            // The voice row reads the same voiceHarassStatus field as the video row, so both start
            // in the same position from one value.
            val audioState = getSelfInfo()?.voiceHarassStatus == 0
            switchView.updateSwitchState(audioState)
            switchOpenedText.visibility = if (audioState) View.VISIBLE else View.GONE
            switchClosedText.visibility = if (audioState) View.GONE else View.VISIBLE
            setSwitchItem(
                title = "语音邀请",
                hint = "",
                openText = "已允许",
                closeText = "已拒绝",
                type = 2,
                listener = AudioInvitationSwitchListener(this, this@SettingsActivity),
            )
        }

        val menuTermsOfUse = findViewById<ProfileMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuTermsOfService)
        val menuPrivacy = findViewById<ProfileMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuPrivacy)
        val deleteAccount = findViewById<ProfileMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuWriteOff)

        // On click, this launches a coroutine on the main dispatcher in lifecycleScope and hands
        // the row view to openPrivacyPolicy along with the activity; the terms row below follows
        // the same pattern.
        menuPrivacy.setMenuItem(0, "隐私政策", 1) {
            lifecycleScope.launch(Dispatchers.Main) {
                openPrivacyPolicy(this@SettingsActivity, menuPrivacy)
            }
        }

        menuTermsOfUse.setMenuItem(0, "服务条款", 0) {
            lifecycleScope.launch(Dispatchers.Main) {
                openTermsOfUse(this@SettingsActivity, menuTermsOfUse)
            }
        }

        // Deletion never fires from this click directly; it first has to pass both dialogs in
        // startCancelAccount.
        deleteAccount.setMenuItem(0, "注销账户", 0) {
            startCancelAccount()
        }

        // Logout uses the shared LogoutClick handler instead of an inline lambda.
        findViewById<ProfileMenuLayout>(com.xiaoxinrui.pingtai.R.id.menuLogout).setMenuItem(
            0,
            "退出登录",
            2,
            LogoutClick,
        )

        findViewById<TextView>(com.xiaoxinrui.pingtai.R.id.versionText).text = "当前版本 ${getVersionName()}"

        val versionUpdate = findViewById<View>(com.xiaoxinrui.pingtai.R.id.versionUpdate)
        val menuVersionLayout = findViewById<View>(com.xiaoxinrui.pingtai.R.id.menuVersionLayout)
        // Each value emitted by the app config stream, observed with this activity as owner, is
        // passed to UpdateVersionHandler, which holds the update marker and the version row.
        getAppConfigLive().observe(this, UpdateVersionHandler(versionUpdate, menuVersionLayout))
    }


    // Shows the account deletion notice, then a final confirmation before deleting.
    private fun startCancelAccount() {
        val activity = this
        // The final confirmation dialog is built only inside the first dialog's positive callback,
        // so it cannot appear until the user continues past the notice; the countdown values are
        // 10 for the notice and 15 for the final confirmation.
        PopAlert.PopAlertBuilder(activity).setTitle("注销说明").setMessage(
            buildString {
                append("1.注销账户后您将无法正常使用本产品;\n")
                append("2.注销账户后与该账号有关的所有数据都将被删除，且无法恢复;\n")
                append("3.如您注销后需要帮助，请联系客服为您处理;\n")
                append("4.请你仔细阅读并知悉以上所有内容")
            }
        ).setCountdown(10).setPositiveButton("继续注销") { dialog, _ ->
            // 点击后⇒展示"二次确认弹窗"
            PopAlert.PopAlertBuilder(activity).setTitle("注销最终确认").setMessage(
                buildString {
                    append("该账号有关的所有数据都将被删除，且无法恢复。")
                }
            ).setCountdown(15).setPositiveButton("彻底删除账号") { dialog1, which ->
                // 删除账号
                deleteAccount(dialog1, which)
            }.setNegativeButton("取消") { dialog1, which ->
                dismissFinalConfirm(dialog1, which)
            }.create().show()
        }.setNegativeButton("取消") { dialog, which ->
            dismissNotice(dialog, which)
        }.create().show()
    }

    private fun deleteAccount(dialog1:DialogInterface, unused:Int) {
        // Reached only from the final confirmation's positive button; the dialog and button index
        // are ignored, and requestWriteOff is called with no arguments.
        requestWriteOff()
    }

    private fun dismissFinalConfirm(dialog1:DialogInterface,unused:Int) {

    }

    private fun dismissNotice(dialog1: DialogInterface, unused: Int)
    {

    }
}

/** Switch listener for the stranger message filter item. */
class FilterMessageSwitchListener(
    private val item: ProfileSwitchMenuLayout,
    private val activity: SettingsActivity,
) {

    /**
     * This compares against the switch's current state first, so repeating the same value leaves
     * the views alone; when the state does change, the labels flip together with the switch.
     */
    fun applySwitchState(state: Boolean) {
        if (state != item.switchView.getSwitchState()) {
            item.switchView.updateSwitchState(state)
            item.switchOpenedText.visibility = if (state) View.VISIBLE else View.GONE
            item.switchClosedText.visibility = if (state) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only a transition to false starts a request; a true state is ignored here, so turning the
     * filter on sends nothing from this listener.
     */
    suspend fun toggleOn(state: Boolean) {
        if (state.not()) {
            toggleToOff()
        }
    }

    // Asks the server to turn the filter off; on failure the switch goes back on.
    private suspend fun toggleToOff() {
        // ToggleToOffRequest returns an ApiResult whose fold picks a branch. Success goes to
        // ToggleToOffOnSuccess, which refreshes self info and leaves the switch off. Failure
        // passes the whole result, not the error, to ToggleToOffOnResult.
        val result = ToggleToOffRequest()
        result.fold(
            onSuccess = {
                ToggleToOffOnSuccess(it, item, this)
            },
            onFailure = {
                ToggleToOffOnResult(result, item, this)
            }
        )
    }
}

/** Switch listener for the video invitation item. */
class VoiceInvitationSwitchListener(private val item: ProfileSwitchMenuLayout, private val activity: SettingsActivity)

/** Switch listener for the voice invitation item. */
class AudioInvitationSwitchListener(private val item: ProfileSwitchMenuLayout, private val activity: SettingsActivity)
