/*
 * Shows the conversation list, which is paged data from the view model's pagingData rendered by
 * ConversationAdapter, with pull-to-refresh, a connection-status label and a blurred top bar. Each
 * resume refreshes the adapter, asks the view model to update the system conversation and, on
 * Android 13+, checks notification settings to show or hide a banner and offer a permission
 * prompt. onViewCreated registers its observers against viewLifecycleOwner. The imStatus view's
 * tag holds the last connection status, so reaching CONNECTED triggers a refresh only when the
 * status has changed.
 */
package melnovio.tenacity.tas.content.conversation

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.util.ThemeManager
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.content.requestNoReplyYetList
import melnovio.tenacity.tas.content.stream.notificationChannelCall
import melnovio.tenacity.tas.content.stream.notificationChannelMessage
import melnovio.tenacity.tas.content.stream.isNotificationMessageChannelEnabled
import melnovio.tenacity.tas.content.stream.isNotificationsEnabled
import melnovio.tenacity.tas.content.stream.showNotificationPermissionAlert
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.x0.ConversationAdapter
import core.RtmSDK
import core.SuperFragment
import core.dpToPx
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import core.logDebug
import core.requestPermission
import core.setOnSingleClickListener
import eightbitlab.com.blurview.BlurView
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Conversation
import com.xiaoxinrui.pingtai.R

class ConversationFragment : SuperFragment() {

    private val viewModel: ConversationViewModel by viewModels()

    /**
     * Rows are matched by targetId, and a row is redrawn when the Conversation objects are no
     * longer equal, even if the targetId is the same.
     */
    private class ConversationDiffCallback : DiffUtil.ItemCallback<Conversation>() {
        override fun areItemsTheSame(oldItem: Conversation, newItem: Conversation) =
            newItem.targetId == oldItem.targetId

        override fun areContentsTheSame(oldItem: Conversation, newItem: Conversation) =
            newItem.targetId == oldItem.targetId && newItem == oldItem
    }
    /**
     * Held by the fragment rather than the view, so one adapter instance is reused each time the
     * view is recreated.
     */
    private val adapter: ConversationAdapter by lazy {
        ConversationAdapter(ConversationDiffCallback())
    }

    /**
     * Looked up in the current view on each access, so a recreated view is the one updated; null
     * while there is no view.
     */
    private val imStatus: TextView? get() =
        view?.findViewById(R.id.imStatus)

    private val notification: View? get() =
        view?.findViewById(R.id.notification)
    private val topBg: View? get() =
        view?.findViewById(R.id.topBg)

    /**
     * The id comes from the io.rong.imlib R class, not the app's own R.
     */
    private val title: TextView? get() =
        view?.findViewById(io.rong.imlib.R.id.title)
    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(context).inflate(R.layout.conversation_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up list changes made while the fragment was in the
        // background.
        adapter.refresh()
        viewModel.updateSystemConversation()
        // Stops here when the fragment is detached, but only after the list refresh above has
        // already run.
        val context = context ?: return
        val activity = activity ?: return
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // banner and prompt entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When gender is 1, only the app-wide notification switch decides the banner. Every
            // other value, including null self info, also takes the message channel into account.
            if (loadSelfInfo()?.gender == 1) {
                notification?.visibility =
                    if (isNotificationsEnabled()) View.GONE else View.VISIBLE
                // The dialog appears on every resume for as long as notifications stay off.
                if (!isNotificationsEnabled()) {
                    PopAlert.Builder(context)
                        .setTitle("通知权限").setMessage("开启通知权限后在应用外也能展示收到消息通知")
                        .setPositiveButton("去开启") { _, _ ->
                            activity.requestPermission(listOf(Manifest.permission.POST_NOTIFICATIONS)) {
                                // Re-reads the real setting inside the permission callback and
                                // hides the banner only if notifications are now enabled.
                                if (isNotificationsEnabled()) {
                                    notification?.visibility = View.GONE
                                }
                            }
                        }
                        .setNegativeButton("取消") { _, _ -> }.show()
                }
            } else {
                notification?.visibility =
                    if (isNotificationsEnabled() && isNotificationMessageChannelEnabled()) View.GONE else View.VISIBLE
                if (!isNotificationsEnabled()) {
                    PopAlert.Builder(context)
                        .setTitle("通知权限").setMessage("开启通知权限后在应用外也能展示收到消息通知")
                        .setPositiveButton("去开启") { _, _ ->
                            activity.requestPermission(listOf(Manifest.permission.POST_NOTIFICATIONS)) {
                                if (isNotificationsEnabled()) {
                                    // When permission is granted but the message channel is still
                                    // off, the user is sent on to the channel alert instead of the
                                    // banner being hidden.
                                    if (isNotificationMessageChannelEnabled()) {
                                        notification?.visibility = View.GONE
                                    } else {
                                        showNotificationPermissionAlert(context, notificationChannelMessage)
                                    }
                                }
                            }
                        }
                        .setNegativeButton("取消") { _, _ -> }.show()
                } else if (!isNotificationMessageChannelEnabled()){
                    notification?.setOnSingleClickListener {
                        showNotificationPermissionAlert(it.context, notificationChannelMessage)
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug { "initialize notificationChannelCall ${notificationChannelCall}" }
        logDebug { "initialize notificationChannelMessage ${notificationChannelMessage}" }
        val sysStatusBar: ImageView = view.findViewById(R.id.sysStatusBar)
        // Top padding equal to the status bar height keeps the image below the status bar area.
        sysStatusBar.setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh reconnects only when the client is not already connected.
            if (RtmSDK.instance.connectionStatusFlow.value != ConnectionStatus.CONNECTED) {
                RtmSDK.instance.connect()
            }
            // A gender value of 2 also requests the no-reply-yet list, passing true.
            if (loadSelfInfo()?.gender == 2) {
                requestNoReplyYetList(true)
            }
            // Turns the spinner off straight away. The loadingState observer below can switch it
            // back on.
            swipeRefreshLayout.isRefreshing = false
            adapter.refresh()
            viewModel.updateSystemConversation()
        }
        // Pixel offsets for the spinner. For example, with 1dp = 3px and a 72px status bar, it
        // starts at 150+72+60 = 282 and ends at 150+72+120 = 342.
        swipeRefreshLayout.setProgressViewOffset(false, 50.dpToPx() + getStatusBarHeightOrZero() + 20.dpToPx(), 50.dpToPx() + getStatusBarHeightOrZero() + 40.dpToPx())
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        getObjectEvents().observe(viewLifecycleOwner) {
            if (it != null) {
                // Top padding is the status bar plus 49dp and bottom padding is the bottom inset
                // plus 49dp. It is applied only for non-null events.
                recyclerView.setPadding(0, getStatusBarHeightOrZero() + 49.dpToPx(), 0, getBottomInsetOrZero() + 49.dpToPx())
            }
        }
        recyclerView.adapter = adapter
        // With no item animator, rows do not flash or animate when the list is refreshed.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context)
        RtmSDK.instance.connectionStatusFlow.observe(viewLifecycleOwner) { status ->
            if (status == ConnectionStatus.CONNECTED) {
                // A refresh runs only when the previous status stored in the tag differs. The
                // first emission, when the tag is still null, counts as a change.
                if (imStatus?.tag != status) {//恢复刷新
                    adapter.refresh()
                }
            }
            // Stored after the comparison so that the next emission is compared against this one.
            imStatus?.tag = status
            imStatus?.text = when (status) {
                ConnectionStatus.CONNECTED -> ""
                ConnectionStatus.NETWORK_UNAVAILABLE -> "(无网络)"
                ConnectionStatus.CONNECTING -> "(连接中)"
                ConnectionStatus.UNCONNECTED -> "(未连接)"
                ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> "(被踢下线)"
                ConnectionStatus.TOKEN_INCORRECT -> "(凭据错误)"
                ConnectionStatus.CONN_USER_BLOCKED -> "(用户被封禁)"
                ConnectionStatus.SIGN_OUT -> "(用户退出)"
                ConnectionStatus.SUSPEND -> "(挂起)"
                ConnectionStatus.TIMEOUT -> "(超时)"
                ConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE -> "(代理不可用)"
                ConnectionStatus.USER_ABANDON -> "(用户已经放弃)"
                else -> ""
            }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { refreshing ->
            swipeRefreshLayout.isRefreshing = refreshing
        }
        viewModel.pagingData.observe(viewLifecycleOwner) {
            // Paging submission is tied to the fragment's lifecycle rather than the view's.
            adapter.submitData(lifecycle, it)
        }
        getRefreshTrigger().observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.refresh()
                // Resetting the value to null makes the trigger one-shot, so re-observing it after
                // the view is recreated does not refresh again.
                getRefreshTrigger().value = null
            }
        }
        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        // Blurs the activity's content root and clears frames with the window background. If there
        // is no activity, no blur is set up, although the overlay colour below is still applied.
        activity?.window?.decorView?.let { decorView ->
            val root = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            blurView.setupWith(root, RenderScriptBlur(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f)
        }
        // When isThemeSwitchable is true, light colours are used (white background, dark text).
        // Otherwise dark colours are used (#151515 background, light text).
        val isThemeSwitchable = ThemeManager.isThemeSwitchable()
        swipeRefreshLayout.setBackgroundColor(getColor(if (isThemeSwitchable) "#FFFFFF" else "#151515"))
        blurView.setOverlayColor(getColor(if (isThemeSwitchable) "#AAFFFFFF" else "#AA151515"))
        imStatus?.setTextColor(
            if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9")
        )
        // The title uses the same text colour pair as imStatus.
        title?.setTextColor(
            if (isThemeSwitchable) getColor("#101418") else getColor("#E9E9E9")
        )
    }
}
