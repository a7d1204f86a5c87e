/*
 * The profile tab screen: it shows the signed-in account's header, counters and balance, and opens
 * account screens from its menu entries. All wiring happens in onViewCreated, and two LiveData
 * sources then drive the views: selfInfoState fills the avatar, name, ID, counters, balance and
 * the gender-dependent menu visibility, and ThemeManager.theme recolors the header for light or
 * dark. onResume calls refreshAccount so that the account observer gets fresh data each time the
 * tab returns. Most click handlers check StreamController.getStreamStatus() first and show a tip
 * instead of navigating while a call is in progress. A gender value of 2 picks the withdraw/invite
 * variants in the one-time snapshot, the observer and the click handlers alike.
 */
package melnovio.tenacity.tas.content

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.content.invite.AtvInviteSummaries
import melnovio.tenacity.tas.content.invite.newui.AtvWithdrawalDetail
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.content.user.AtvUserEdit
import melnovio.tenacity.tas.content.user.AtvUserRefUserList
import melnovio.tenacity.tas.content.widgets.ProfileMenuLayout
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getAppContext
import core.getAppVersionName
import core.getCircleCropTransform
import core.getColor
import core.getCustomerMemberId
import core.getStatusBarHeightOrZero
import core.loadImage
import core.logDebug
import core.setOnSingleClickListener
import core.showTip
import core.startActivityFromTop

/**
 * Holds no fields: every view reference is a local captured by the click lambdas and the two
 * observers, so they last only as long as the view hierarchy created in onViewCreated.
 */
class ProfileFragment : SuperFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume so the LiveData feeding selfInfoObserver reflects changes made
        // on screens opened from here.
        refreshAccount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top padding equals the system status bar height, so the header content sits below
        // the status bar; when no height is known the padding is zero.
        view.findViewById<ImageView>(R.id.sysStatusBar)
            .setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        view.findViewById<TextView>(R.id.versionInfo).text = "版本号 " + getAppVersionName()
        val profileLayout = view.findViewById<View>(R.id.profileLayout)
        // A non-null stream status means a call is active (the tip reads "in a call"), so the
        // header does not open the user page during a call; otherwise it opens that page for this
        // account's own id.
        profileLayout.setOnSingleClickListener {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            }
            startActivity(Intent(profileLayout.context, AtvUser2::class.java).putExtra(
                "userId", getSelfId()
            ))
        }
        val light = view.findViewById<ImageView>(R.id.light)
        light.setOnSingleClickListener {
            // The new theme is the inverse of the current theme; the recoloring itself happens in
            // themeObserver.
            val t = ThemeManager.theme.value == true
            ThemeManager.setLightTheme(!t)
        }
        val menuBalance = view.findViewById<ProfileMenuLayout>(R.id.menuBalance)
        val menuBeauty = view.findViewById<ProfileMenuLayout>(R.id.menuBeauty)
        val menuOnlineHelp = view.findViewById<ProfileMenuLayout>(R.id.menuOnlineHelp)
        val menuSettings = view.findViewById<ProfileMenuLayout>(R.id.menuSettings)
        val menuAuth = view.findViewById<ProfileMenuLayout>(R.id.menuAuth)
        val menuTask = view.findViewById<ProfileMenuLayout>(R.id.menuTask)
        val menuSayHello = view.findViewById<ProfileMenuLayout>(R.id.menuSayHello)
        val menuSetPrice = view.findViewById<ProfileMenuLayout>(R.id.menuSetPrice)
        val menuFootprint = view.findViewById<ProfileMenuLayout>(R.id.menuFootprint)
        val menuGirlLv = view.findViewById<ProfileMenuLayout>(R.id.menuGirlLv)

        // The invite card has the layout id layoutMineBase_Wallet. Each tvMineBaseNN_01 labels its own card:
        // 01 recharge/withdraw (with the balance), 02 invite, 03 withdrawal details.
        val layoutMineBase_Invite: View = view.findViewById<View>(R.id.layoutMineBase_Wallet)
        val tvMineBase01_01: TextView = view.findViewById<TextView>(R.id.tvMineBase01_01)
        val tvMineBase02_01 = view.findViewById<TextView>(R.id.tvMineBase02_01)
        val tvMineBase03_01 = view.findViewById<TextView>(R.id.tvMineBase03_01)
        val layoutMineBase_WithdrawalDetails = view.findViewById<View>(R.id.layoutMineBase_WithdrawalDetails)

        // loadSelfInfo is read again inside several click handlers instead of reusing this value,
        // so those handlers act on the account as it is at click time, not at view creation.
        val accountInfo = loadSelfInfo()
        // Gender 2 picks the withdraw/invite layout. This is read once from a snapshot at view
        // creation; selfInfoObserver does not update these labels or visibilities. A null account
        // falls into the recharge branch.
        val isGirl = accountInfo?.gender == 2
        if (isGirl) {
            tvMineBase01_01.text = "提现"
            tvMineBase02_01.text = "邀请"
            tvMineBase03_01.text = "提现明细"
            layoutMineBase_Invite.visibility = View.VISIBLE
            layoutMineBase_WithdrawalDetails.visibility = View.VISIBLE
        } else{
            tvMineBase01_01.text = "充值"
            tvMineBase02_01.text = "功能未开通"

            layoutMineBase_Invite.visibility = View.GONE
            layoutMineBase_WithdrawalDetails.visibility = View.GONE
        }

        // The label and icon are set here, but whether the entry is shown is decided later by
        // selfInfoObserver, which makes it visible only for gender 2.
        menuBalance.bind(R.mipmap.wallet, "立即充值") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvPipeline::class.java))
        }
        menuBeauty.bind(R.mipmap.beauty, "美颜设置") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvBeauty::class.java))
        }
        // Unlike most entries, customer service is not blocked during a call, and a null or empty
        // customer id shows a tip ("customer service is not online") instead of opening chat.
        menuOnlineHelp.bind(R.mipmap.customer_service, "在线客服") {
            val customerMemberId = getCustomerMemberId()
            if (customerMemberId.isNullOrEmpty()) {
                showTip("客服未上线.")
            } else {
                // toInt throws NumberFormatException when the stored id is not a decimal integer
                // within Int range, so a non-numeric id would end this click with an exception
                // rather than the tip above.
                val userId = customerMemberId.toInt()
                logDebug { "Profile start customerMemberId userid  $userId" }
                startActivity(Intent(it.context, AtvChat::class.java).putExtra(
                    "userId", userId
                ))
            }
        }
        menuSettings.bind(R.mipmap.settings, "设置") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvSettings::class.java))
        }
        menuAuth.bind(R.mipmap.security, "账号安全") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvAuth::class.java))
        }
        // selfInfoObserver overrides this with GONE on every account update, so the task entry
        // stays hidden.
        menuTask.visibility = View.GONE
        menuTask.bind(R.mipmap.task, "任务中心") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvTask::class.java))
        }
        // This is only the state before the first account update; selfInfoObserver then shows
        // this entry for gender 2.
        menuSayHello.visibility = View.GONE
        menuSayHello.bind(R.mipmap.set_say_hello, "打招呼设置") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvSayHello::class.java))
        }
        // Shown only for gender 2 by selfInfoObserver; until the first account update it stays at
        // whatever visibility the layout declares.
        menuSetPrice.bind(R.mipmap.set_price, "价格设置") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvSetPrice::class.java))
        }
        menuFootprint.bind(R.mipmap.list, "我的业绩") {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@bind
            }
            startActivity(Intent(it.context, AtvFootprint::class.java))
        }
        // Opens its screen without the in-call check that the neighbouring entries make.
        menuGirlLv.bind(R.mipmap.girl_lv, "心动等级") {
            startActivity(Intent(it.context, AtvGirlLv::class.java))
        }

        // The click is routed to onInviteClick, which checks the call state and the gender again
        // before navigating.
        layoutMineBase_Invite.setOnClickListener { onInviteClick(it) }
        //提现列表
        layoutMineBase_WithdrawalDetails.setOnClickListener { onWithdrawalDetailClick(it) }

        val avatar = view.findViewById<ImageView>(R.id.avatar)
        val edit = view.findViewById<View>(R.id.edit)
        // The edit button and the avatar share one handler, so tapping either opens the profile
        // editor under the same in-call check.
        arrayOf<View>(edit, avatar).forEach {
            it.setOnSingleClickListener {
                if (StreamController.getStreamStatus() != null) {
                    showTip("通话中")
                    return@setOnSingleClickListener
                }
                startActivity(Intent(it.context, AtvUserEdit::class.java))
            }
        }
        // The balance card label was fixed in the gender branch above, and its number is filled in
        // by selfInfoObserver.
        val layoutMineBase_Recharge = view.findViewById<View>(R.id.layoutMineBase_Recharge)
        val tvMineBase01_02 = view.findViewById<TextView>(R.id.tvMineBase01_02)

        val followLayout = view.findViewById<View>(R.id.followLayout)
        val fansLayout = view.findViewById<View>(R.id.fansLayout)
        val DynamicLayout = view.findViewById<View>(R.id.DynamicLayout)
        val feedLayout = view.findViewById<View>(R.id.feedLayout)
        val name = view.findViewById<TextView>(R.id.name)
        val userId = view.findViewById<TextView>(R.id.userId)
        val copyIdLayout = view.findViewById<View>(R.id.copyIdLayout)
        val followValue = view.findViewById<TextView>(R.id.followValue)
        val followText = view.findViewById<TextView>(R.id.followText)
        val fansValue = view.findViewById<TextView>(R.id.fansValue)
        val fansText = view.findViewById<TextView>(R.id.fansText)
        val feedValue = view.findViewById<TextView>(R.id.feedValue)
        val feedText = view.findViewById<TextView>(R.id.feedText)
        val profileArrow = view.findViewById<ImageView>(R.id.profileArrow)
        val editImage = view.findViewById<ImageView>(R.id.editImage)
        val editText = view.findViewById<TextView>(R.id.editText)
        val copyId = view.findViewById<TextView>(R.id.copyId)

        // Copies the room number, which is the value shown after "ID: ", not the id returned by
        // getSelfId. With no account loaded, the safe call gives null and toString turns it into
        // the text "null", which is what gets copied.
        copyIdLayout.setOnSingleClickListener {
            val clipboard =
                getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val accountInfo = loadSelfInfo()
            val clip = ClipData.newPlainText("label", accountInfo?.roomNo.toString())
            clipboard.setPrimaryClip(clip)
            showTip("用户ID已复制到剪切板中")
        }

        // Following and fans open the same list screen, told apart only by refType ("following" or
        // "follower"), and both pass the room number rather than the user id.
        followLayout.setOnSingleClickListener {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            }
            startActivityFromTop(
                Intent(
                    requireContext(), AtvUserRefUserList::class.java
                ).putExtra("roomNo", loadSelfInfo()?.roomNo).putExtra("refType", "following")
            )
        }
        fansLayout.setOnSingleClickListener {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            }
            startActivityFromTop(
                Intent(
                    requireContext(), AtvUserRefUserList::class.java
                ).putExtra("roomNo", loadSelfInfo()?.roomNo).putExtra("refType", "follower")
            )
        }
        // The posts counter opens the same own-user page as the header, but it starts the activity
        // through startActivityFromTop.
        feedLayout.setOnSingleClickListener {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            }
            startActivityFromTop(Intent(requireContext(), AtvUser2::class.java).putExtra(
                "userId", getSelfId()
            ))
        }

        // The destination is chosen from the account at click time: gender 2 goes to withdraw and
        // everything else, null included, goes to recharge, so the target can differ from the
        // label fixed at view creation.
        layoutMineBase_Recharge.setOnSingleClickListener {
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            }
            val accountInfo = loadSelfInfo()
            if (accountInfo?.gender == 2) {
                startActivity(Intent(it.context, AtvWithdraw::class.java))
            } else{
                startActivity(Intent(it.context, AtvPipeline::class.java))
            }
        }
        // On a null account every counter shows 0, the name is cleared, the ID line reads "ID:
        // null", and every gender-gated menu is hidden. For gender 2 the balance shows goldBeanNum
        // and for any other gender diamondNum; for example, a gender 1 account with diamondNum 35
        // shows "35", and a null count falls back to 0.
        val selfInfoObserver: (AccountInfo?) -> Unit = {
            avatar.loadImage(
                it?.profilePicture, dpToPx(60), dpToPx(60), getCircleCropTransform()
            )
            name.text = it?.nickName
            userId.text = "ID: " + it?.roomNo.toString()
            menuSetPrice.visibility = if (it?.gender == 2) View.VISIBLE else View.GONE
            menuSayHello.visibility = if (it?.gender == 2) View.VISIBLE else View.GONE
            menuFootprint.visibility = if (it?.gender == 2) View.VISIBLE else View.GONE
            menuGirlLv.visibility = if (it?.gender == 2) View.VISIBLE else View.GONE
            menuBalance.visibility = if (it?.gender == 2) View.VISIBLE else View.GONE
            menuTask.visibility = View.GONE
            feedValue.text = (it?.dynamicNum ?: 0).toString()
            followValue.text = (it?.followNum ?: 0).toString()
            fansValue.text = (it?.fanNum ?: 0).toString()
            val finVal = if (it?.gender == 2) it?.goldBeanNum else it?.diamondNum
            tvMineBase01_02.text = (finVal ?: 0).toString()
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and begin again
        // for the new view when the fragment comes back from the back stack; an observer on the
        // fragment's own lifecycle could touch views that no longer exist.
        selfInfoState.observe(viewLifecycleOwner, selfInfoObserver)
        // True means light: dark text (#101418, secondary #566470) on a white header. False uses
        // white text (secondary #AAAAAA) on a dark background. The edit button is colored the
        // other way round, light on dark in the light theme, so it stays visible over the header.
        val themeObserver: (Boolean) -> Unit = {
            light.setImageResource(if (it) R.mipmap.sun else R.mipmap.moon)
            light.setImageTintList(
                ColorStateList.valueOf(if (it) getColor("#101418") else getColor("#FFFFFF"))
            )
            profileArrow.setImageTintList(
                ColorStateList.valueOf(if (it) getColor("#101418") else getColor("#FFFFFF"))
            )
            profileLayout.setBackgroundResource(if (it) R.drawable.s_ffffff else R.drawable.s_1b1c1e)
            name.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            userId.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            editImage.setImageTintList(
                ColorStateList.valueOf(if (it) getColor("#FFFFFF") else getColor("#101418"))
            )
            editText.setTextColor(if (it) getColor("#FFFFFF") else getColor("#101418"))
            edit.setBackgroundResource(if (it) R.drawable.z_99000000_100 else R.drawable.z_99ffffff_100)
            copyId.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            copyId.setBackgroundResource(if (it) R.drawable.z_566470_100_stroke else R.drawable.z_aaaaaa_100_stroke)
            followValue.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            followText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            fansValue.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            fansText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            feedValue.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            feedText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
        }
        // LiveData sends its current value to a new observer, so the colors are applied as soon as
        // the view is created once a theme value exists; with no value yet, the views keep their
        // layout colors.
        ThemeManager.theme.observe(viewLifecycleOwner, themeObserver)
    }

    // 邀请
    private fun onInviteClick(view: View){
        // Even though the invite card is hidden for other genders, the gender is checked again
        // here, so a click from a non-gender-2 account does nothing after the call check.
        if (StreamController.getStreamStatus() != null) {
            showTip("通话中")
            return
        }
        val accountInfo = loadSelfInfo()
        val isGirl = accountInfo?.gender == 2
        if (isGirl) {
            startActivity(Intent(view.context, AtvInviteSummaries::class.java))
        }
    }

    // 提现明细
    private fun onWithdrawalDetailClick(view: View){
        // Follows the same order as onInviteClick: the call check first, then the gender check at
        // click time, and it opens the withdrawal detail screen only for gender 2.
        if (StreamController.getStreamStatus() != null) {
            showTip("通话中")
            return
        }
        val accountInfo = loadSelfInfo()
        val isGirl = accountInfo?.gender == 2
        if (isGirl) {
            startActivity(Intent(view.context, AtvWithdrawalDetail::class.java))
        }
    }
}
