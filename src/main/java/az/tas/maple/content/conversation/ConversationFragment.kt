/*
 * Builds the conversation screen: a top bar blurred against the activity content, a label for the
 * RtmSDK connection state, and a one-tab pager of conversations. On every resume it works out
 * again whether the notification banner should show and binds its tap handler. The check splits on
 * the signed-in user's gender value: for 1, app notification permission alone decides; otherwise
 * the message channel must be enabled as well. Tapping the banner either asks for
 * POST_NOTIFICATIONS through a PopAlert, on Android 13 and later, or opens the message-channel
 * settings dialog.
 */
package az.tas.maple.content.conversation

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import az.tas.maple.content.PopAlert
import az.tas.maple.content.live.areNotificationsEnabled
import az.tas.maple.content.live.getCallChannelId
import az.tas.maple.content.live.getMessageChannelId
import az.tas.maple.content.live.isMessageChannelEnabled
import az.tas.maple.content.live.showNotificationPermissionDialog
import az.tas.maple.ga.bindPager
import az.tas.maple.getSelfInfo
import com.google.android.material.tabs.TabLayout
import com.xiaoxinrui.pingtai.R
import core.RtmSDK
import core.SuperFragment
import core.log
import core.onClick
import core.requestPermission
import core.statusBarHeight
import eightbitlab.com.blurview.BlurView
import io.rong.imlib.IRongCoreListener

class ConversationFragment : SuperFragment() {

    /**
     * Looked up in the current view on every access, so a recreated view's banner is the one
     * updated.
     */
    private val notificationView get() = view?.findViewById<View>(R.id.notification)

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(LJ()).inflate(R.layout.conversation_fragment, container, false)
    }

    /**
     * Running on each resume means that coming back from system settings or the permission prompt
     * refreshes the banner, and the tap handler is set again each time.
     */
    override fun onResume() {
        super.onResume()
        val user = getSelfInfo()
        // A null self-info falls into the second branch, which has the stricter check.
        val isFemale = user != null && user.gender == 1
        if (isFemale) {
            // Only app-level permission is checked here; the message channel's state never affects
            // this branch.
            notificationView?.visibility = if (areNotificationsEnabled()) View.GONE else View.VISIBLE
            // 如果用户点击了通知提示，那么唤起系统权限请求窗口
            notificationView?.onClick {
                PopAlert.Builder(it.context)
                    .setTitle("通知权限")
                    .setMessage("开启通知权限后在应用外也能展示收到消息通知")
                    .setPositiveButton("去开启") { dialog, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // notificationView is looked up again inside the callback, so the
                            // banner of whatever view exists then is the one hidden.
                            activity?.requestPermission(listOf(Manifest.permission.POST_NOTIFICATIONS)) {
                                notificationView?.visibility = View.GONE
                            }
                        }
                    }
                    .setNegativeButton("取消") { _, _ -> }
                    .show()
            }
        } else {
            // Both must hold to hide the banner: with permission granted but the message channel
            // switched off, it stays visible.
            notificationView?.visibility = if (areNotificationsEnabled() && isMessageChannelEnabled()) View.GONE else View.VISIBLE
            log {
                "hasNotificationPermission ${areNotificationsEnabled()} isNotificationMessageChannelEnabled ${isMessageChannelEnabled()}"
            }
            // 如果用户点击了通知提示，那么唤起系统权限请求窗口
            notificationView?.onClick {
                // If permission is already granted while the banner shows, only the channel can be
                // off, so its settings dialog opens straight away.
                if (areNotificationsEnabled()) {
                    showNotificationPermissionDialog(it.context, getMessageChannelId())
                } else {
                    PopAlert.Builder(it.context)
                        .setTitle("通知权限")
                        .setMessage("开启通知权限后在应用外也能展示收到消息通知")
                        .setPositiveButton("去开启") { dialog, _ ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                activity?.requestPermission(listOf(Manifest.permission.POST_NOTIFICATIONS)) {
                                    // After the permission request returns, the channel is checked
                                    // too, and if it is still off the user is sent on to the
                                    // channel dialog.
                                    if (isMessageChannelEnabled()) {
                                        notificationView?.visibility = View.GONE
                                    } else {
                                        showNotificationPermissionDialog(it.context, getMessageChannelId())
                                    }
                                }
                            }
                        }
                        .setNegativeButton("取消") { _, _ -> }
                        .show()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log {
            "initialize notificationChannelCall ${getCallChannelId()}"
        }
        log {
            "initialize notificationChannelMessage ${getMessageChannelId()}"
        }
        // Pads the status-bar placeholder by the status bar height so the content below starts
        // under the system bar.
        view.findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
        val imStatus = view.findViewById<TextView>(R.id.imStatus)
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // gets its own and the old one is dropped.
        RtmSDK.connectionStatus().observe(viewLifecycleOwner) {
            // CONNECTED and any status not listed give an empty suffix; each other listed status
            // gives a bracketed label, e.g. CONNECTING gives "(连接中)".
            imStatus?.text = when (it) {
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED -> ""
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTING -> "(连接中)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> "(无网络)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED -> "(用户被封禁)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> "(被踢下线)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.SUSPEND -> "(挂起)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.TIMEOUT -> "(超时)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT -> "(凭据错误)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.UNCONNECTED -> "(未连接)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE -> "(代理不可用)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.USER_ABANDON -> "(用户已经放弃)"
                IRongCoreListener.ConnectionStatusListener.ConnectionStatus.SIGN_OUT -> "(用户退出)"
                else -> ""
            }
        }
        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        val decorView = activity?.window?.decorView
        // The blur is set up only when the fragment has an activity window; otherwise the BlurView
        // is left unconfigured.
        if (decorView != null) {
            val windowBackground = decorView.background
            // The blur samples the activity's content root, and the window background is drawn
            // first each frame so see-through areas don't stay blank.
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            // set background, if your root layout doesn't have one
            blurView.setupWith(rootView, az.tas.maple.ia.n3(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f)
        }
        // One title means one page: the list length sets both the adapter's page count and the tab
        // labels.
        val titles = listOf("消息")
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager2 = view.findViewById<ViewPager2>(R.id.viewPager2)
        viewPager2.adapter = ConversationPagerAdapter(titles, Z6(), lifecycle)
        tabLayout.bindPager(viewPager2, titles)
    }
}
