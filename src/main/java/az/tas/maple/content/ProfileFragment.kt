/*
 * Builds the signed-in user's own profile screen: it inflates the layout, wires every row and
 * button to the screen it opens, and fills the header from the user's info. All wiring happens
 * once in onViewCreated. Visibility is first set from a one-off getSelfInfo snapshot, and then an
 * observer on getSelfInfoLive rewrites the texts and most visibility flags on each emission. The
 * swipe gesture only asks for a refresh, so new values reach the screen only through that
 * observer. Several entries check LiveController.currentStatus and show a toast instead of
 * navigating while it is non-null.
 */
package az.tas.maple.content

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import az.tas.maple.accountNameSpan
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.content.invite.InviteCodeInputActivity
import az.tas.maple.content.invite.InviteDataActivity
import az.tas.maple.content.live.LiveController
import az.tas.maple.content.noble.NobleActivity
import az.tas.maple.content.user.User2Activity
import az.tas.maple.content.user.UserEditActivity
import az.tas.maple.content.user.UserRefUserListActivity
import az.tas.maple.content.widgets.ProfileMenuLayout
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.getSelfId
import az.tas.maple.getSelfInfo
import az.tas.maple.getSelfInfoLive
import az.tas.maple.requestRefreshSelfInfo

import com.xiaoxinrui.pingtai.R

import core.SuperFragment
import core.appContext
import core.dp
import core.getCustomerMemberId
import core.checkCustomerOnline
import core.launchActivity
import core.loadImage
import core.logLazy
import core.onClick
import core.statusBarHeight
import core.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment : SuperFragment() {

    /**
     * Inflates without attaching to the container, because the fragment framework adds the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top of this view by the status bar height so the header starts below the system
        // bar.
        view.findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight, 0, 0)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once rather than when the refresh completes, so it never
            // stays spinning even if no new info arrives.
            swipeRefreshLayout.isRefreshing = false
            requestRefreshSelfInfo()
        }

        val profileLayout = view.findViewById<View>(R.id.profileLayout)
        onClick(profileLayout) {
            // Opens the user page for the caller's own id; the feed counter below opens the same
            // screen.
            startActivity(Intent(profileLayout.context, User2Activity::class.java).apply {
                putExtra("userId", getSelfId())
            })
        }

        val inviteLayout = view.findViewById<View>(R.id.inviteLayout)
        val inviteValue = view.findViewById<TextView>(R.id.inviteValue)

        val walletLayout = view.findViewById<View>(R.id.walletLayout)
        val walletValue = view.findViewById<TextView>(R.id.walletValue)

        onClick(inviteLayout) {
            startActivity(Intent(it.context, InviteDataActivity::class.java))
        }

        val walletTitle = view.findViewById<TextView>(R.id.walletTitle)

        onClick(walletLayout) {
            // Only gender 2 goes to withdrawal; any other value, and null self info, goes to
            // top-up. The wallet title and amount in the observer follow the same split.
            val isGirl = getSelfInfo()?.gender ==2
            if(isGirl){
                startActivity(Intent(it.context, WithdrawActivity::class.java))
            }else{
                startActivity(Intent(it.context, TopUpActivity::class.java))
            }
        }


        val girlMenuLayout = view.findViewById<View>(R.id.girlMenuLayout)
        val menuGirlLv = view.findViewById<ProfileMenuLayout>(R.id.menuGirlLv)
        val menuAuth = view.findViewById<ProfileMenuLayout>(R.id.menuAuth)
        val menuSayHello = view.findViewById<ProfileMenuLayout>(R.id.menuSayHello)
        val menuSetPrice = view.findViewById<ProfileMenuLayout>(R.id.menuSetPrice)
        val menuNoble = view.findViewById<ProfileMenuLayout>(R.id.menuNoble)
        val menuVip = view.findViewById<ProfileMenuLayout>(R.id.menuVip)
        val menuOnlineHelp = view.findViewById<ProfileMenuLayout>(R.id.menuOnlineHelp)
        val menuBeauty = view.findViewById<ProfileMenuLayout>(R.id.menuBeauty)
        val menuInputInviteCode = view.findViewById<ProfileMenuLayout>(R.id.menuInputInviteCode)
        val menuSettings = view.findViewById<ProfileMenuLayout>(R.id.menuSettings)

        menuGirlLv.setMenu(R.mipmap.profile_girl_lv, "心动等级", 1) {
            startActivity(Intent(it.context, GirlLvActivity::class.java))
        }

        menuAuth.setMenu(R.mipmap.profile_auth, "账号认证", 0) {
            // A non-null live status blocks this entry with a toast. Say-hello, beauty, settings
            // and the edit/avatar handlers use the same guard.
            if(LiveController.currentStatus!=null){
                toast("通话中")
                return@setMenu
            }
            startActivity(Intent(it.context, AuthActivity::class.java))
        }

        menuSetPrice.setMenu(R.mipmap.profile_set_price, "价格设置", 0) {
            startActivity(Intent(it.context, GirlSetPriceActivity::class.java))
        }

        menuSayHello.setMenu(R.mipmap.profile_set_say_hello, "打招呼设置", 2) {
            if(LiveController.currentStatus!=null){
                toast("通话中")
                return@setMenu
            }
            PopSayHello.newInstance(true, null).show(parentFragmentManager)
        }

        // Opens a chat with the customer service account once its id is known
        menuOnlineHelp.setMenu(R.mipmap.profile_customer_service, "在线客服", 1) {
            // The online check and id lookup run on the IO dispatcher. If the service is reported
            // offline, the tap does nothing and shows no message.
            lifecycleScope.launch(Dispatchers.IO) {
                val isOnline = checkCustomerOnline()
                if (isOnline) {
                    val customerMemberId = getCustomerMemberId()?.toIntOrNull()
                    // A missing, non-numeric or zero id counts as not yet loaded, so the user is
                    // asked to tap again and no chat opens.
                    if (customerMemberId == null || customerMemberId == 0) {
                        toast("客服信息获取中.请稍后再次点击")
                        return@launch
                    }
                    logLazy { "Profile start customerMemberId ${getCustomerMemberId()}" }
                    // The parsed Int id is passed as "userId", the same extra key the profile
                    // screen receives.
                    startActivity(Intent(it.context, ChatActivity::class.java).apply {
                        putExtra("userId", customerMemberId)
                    })
                }
            }

        }

        menuNoble.setMenu(R.mipmap.profile_noble, "贵族特权", 0) {
            startActivity(Intent(it.context, NobleActivity::class.java))
        }
        menuVip.setMenu(R.mipmap.profile_vip, "SVIP会员", 0) {
            // Reached only by users with gender 1, since the row's visibility is set from that
            // check below.
            startActivity(Intent(it.context, BoyVipActivity::class.java))
        }

        menuInputInviteCode.setMenu(R.mipmap.profile_input_invite_code,"填写邀请码",0){
            startActivity(Intent(it.context, InviteCodeInputActivity::class.java))
        }

        menuBeauty.setMenu(R.mipmap.profile_beauty, "美颜设置", 0) {
            if(LiveController.currentStatus!=null){
                toast("通话中")
                return@setMenu
            }
            startActivity(Intent(it.context, BeautyActivity::class.java))
        }
        menuSettings.setMenu(R.mipmap.profile_settings, "设置", 2) {
            if(LiveController.currentStatus!=null){
                toast("通话中")
                return@setMenu
            }
            startActivity(Intent(it.context, SettingsActivity::class.java))
        }


        val avatar = view.findViewById<ImageView>(R.id.avatar)
        // The edit button and the avatar share one handler, so both open the edit screen under the
        // same live-status guard.
        arrayOf(view.findViewById<View>(R.id.edit), avatar).forEach {
            onClick(it) {
                if (LiveController.currentStatus != null) {
                    toast("通话中")
                    return@onClick
                }
                startActivity(Intent(it.context, UserEditActivity::class.java))
            }
        }


        val visitorLayout = view.findViewById<View>(R.id.visitorLayout)
        val followLayout = view.findViewById<View>(R.id.followLayout)
        val fansLayout = view.findViewById<View>(R.id.fansLayout)
        val feedLayout = view.findViewById<View>(R.id.feedLayout)


        val name = view.findViewById<TextView>(R.id.name)
        val userId = view.findViewById<TextView>(R.id.userId)
        val copyIdLayout = view.findViewById<View>(R.id.copyIdLayout)
        val followValue = view.findViewById<TextView>(R.id.followValue)
        val fansValue = view.findViewById<TextView>(R.id.fansValue)
        val feedValue = view.findViewById<TextView>(R.id.feedValue)
        onClick(copyIdLayout) {
            val cmb = appContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies roomNo, the same value shown after "ID: " in the header, not the id from
            // getSelfId.
            cmb.setPrimaryClip(ClipData.newPlainText("label", getSelfInfo()?.roomNo.toString()))
            toast("用户ID已复制到剪切板中")
        }

        onClick(followLayout) {
            // The following and follower lists open the same activity with roomNo; only the
            // refType string tells them apart.
            launchActivity(Intent(requireContext(), UserRefUserListActivity::class.java).apply {
                putExtra("roomNo", getSelfInfo()?.roomNo)
                putExtra("refType", "following")
            })
        }


        onClick(fansLayout) {
            launchActivity(Intent(requireContext(), UserRefUserListActivity::class.java).apply {
                putExtra("roomNo", getSelfInfo()?.roomNo)
                putExtra("refType", "follower")
            })
        }

        onClick(feedLayout) {
            launchActivity(Intent(requireContext(), User2Activity::class.java).apply {
                putExtra("userId", getSelfId())
            })
        }

        onClick(visitorLayout) {
            startActivity(Intent(it.context, VisitorActivity::class.java))
        }

        // These values hold until the observer's first emission. The observer repeats both rules,
        // so the two places must stay in sync.
        inviteLayout.isVisible = getSelfInfo()?.showInviteEntrance ==1
        girlMenuLayout.isVisible = getSelfInfo()?.gender == 2


        // The noble row is hidden here and the observer never touches it, so it stays hidden.
        menuNoble.isVisible = false

        // The VIP row is set only from this snapshot and is not updated in the observer.
        menuVip.isVisible = getSelfInfo()?.gender == 1


        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. The emitted
        // info may be null, so counters fall back to 0.
        getSelfInfoLive().observe(viewLifecycleOwner) {
            // The avatar is requested at 70dp in both dimensions, matching the header size.
            avatar.loadImage(it?.profilePicture, dp(70), dp(70))
            name.text = it?.accountNameSpan()
            userId.text = "ID: ${it?.roomNo}"
            feedValue.text = "${it?.dynamicNum ?: 0}"
            followValue.text = "${it?.followNum ?: 0}"
            fansValue.text = "${it?.fanNum ?: 0}"

            walletTitle.text = if(it?.gender == 2) "钱包" else  "钱包充值"

            // Gender 2 shows goldBeanNum, and any other gender shows diamondNum.
            walletValue.text = "${if(it?.gender == 2) it?.goldBeanNum else it?.diamondNum}"

            // Only the count is white and bold, between two plain segments. For example, inviteNum
            // 3 gives the plain prefix, a bold "3", then the plain suffix.
            inviteValue.text = SpanBuilder().apply {
                append("已邀请")
                append("${it?.inviteNum ?: 0}", listOf(ForegroundColorSpan(Color.WHITE), StyleSpan(Typeface.BOLD)))
                append("人")
            }


            menuGirlLv.isVisible = it?.gender == 2
            menuAuth.isVisible = it?.gender == 2
            // All three conditions must hold. For gender 2 with realPersonStatus 1 but an empty
            // realName, the row is hidden. The gender check makes it non-null for the later reads.
            menuSetPrice.isVisible =  it?.gender == 2 && it.realPersonStatus==1 && (it.realName?.isNotEmpty()==true)
            menuSayHello.isVisible = it?.gender == 2
            // The invite-code entry depends on showMemberInvite, a separate flag from the
            // showInviteEntrance flag that controls the invite summary row.
            menuInputInviteCode.isVisible =  it?.showMemberInvite ==1
            inviteLayout.isVisible = it?.showInviteEntrance ==1
            girlMenuLayout.isVisible = it?.gender == 2
        }
    }
}
