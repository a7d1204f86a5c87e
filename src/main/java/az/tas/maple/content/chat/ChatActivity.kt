/*
 * Runs the one-to-one chat screen for the user whose id arrives in the "userId" intent extra.
 * ChatViewModel supplies paged messages, user info and relationship data as LiveData, which feed
 * ChatAdapter and the header views. KeyboardViewModel turns keyboard height and the input bar's
 * height into offsets that move the menu panel and the message list. The partner id is added to
 * ActiveChatRegistry in onCreate and removed in onDestroy. onResume and onPause switch the RtmSDK
 * active chat between that id and 0, and both clear its unread count.
 */
package az.tas.maple.content.chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.blur.BlurAlgorithm
import az.tas.maple.content.PopGift
import az.tas.maple.content.PopSayHello
import az.tas.maple.content.PopUserRelationship
import az.tas.maple.content.conversation.removeConversation2
import az.tas.maple.content.live.LiveController
import az.tas.maple.content.user.User2Activity
import az.tas.maple.content.widgets.ChatMenuLayout
import az.tas.maple.contracts.GetContentContract
import az.tas.maple.messages.ActiveChatRegistry
import az.tas.maple.messages.ChatAdapter
import az.tas.maple.selfId
import az.tas.maple.selfInfo
import az.tas.maple.userNameSpan
import az.tas.maple.viewmodel.ViewModelProvider
import com.xiaoxinrui.pingtai.R
import core.KeyboardViewModel
import core.RtmSDK
import core.SuperActivity
import core.appContext
import core.dp
import core.hideKeyboard
import core.keyboardStatus
import core.logDebug
import core.observeKeyboard
import core.onClick
import core.parseColor
import core.recordedVoice
import core.savedUserId
import core.scrollToBottom
import core.scrollToStart
import core.showPermissionTip
import core.statusBarHeight
import core.toast
import core.uriToFile
import eightbitlab.com.blurview.BlurView
import io.rong.imlib.model.Message
import io.rong.message.ReadReceiptMessage
import kotlin.math.max

class ChatActivity : SuperActivity() {
    /**
     * The picture or video menu item sets this just before launching the picker, and onMediaPicked
     * reads it to choose how to send. While it is null, a picked file is not sent.
     */
    private var mediaType: String? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started. A cancelled pick gives a null uri, which becomes a null path
     * and a toast.
     */
    private val mediaPickerLauncher = registerForActivityResult(GetContentContract()) { uri: Uri? ->
        val file = uriToFile(appContext(), uri)
        onMediaPicked(file?.absolutePath)
    }

    /**
     * Defaults to 0 when the extra is missing. ensureConversation treats 0 as no partner, and so
     * does setActiveChat(0) in onPause.
     */
    private val userId by lazy { intent.getIntExtra("userId", 0) }
    private val keyboardViewModel by lazy { KeyboardViewModel() }
    private val chatViewModel by lazy {
        ViewModelProvider(this, ChatViewModel.Factory(userId)).get(ChatViewModel::class.java)
    }
    private val chatAdapter by lazy { ChatAdapter(createDiffCallback()) }

    /**
     * A getter, so it reads chatBackgroundColor at call time rather than during construction.
     */
    override val backgroundColor get() = chatBackgroundColor

    private val titleBarColor = parseColor("#191b1e")
    private val inputBarColor = parseColor("#191b1e")
    private val chatBackgroundColor = parseColor("#f1fcfd")
    /**
     * A getter, so dp(50) is evaluated on every read. It serves as the collapsed offset for
     * KeyboardViewModel and as the starting translation of the panel and the list.
     */
    private val collapseOffset
        get() = dp(50)


    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    private val statusView by lazy { findViewById<View>(R.id.status) }
    private val statusTextView by lazy { findViewById<TextView>(R.id.statusText) }
    private val topLayout by lazy { findViewById<View>(R.id.topLayout) }
    private val statusImage by lazy { findViewById<ImageView>(R.id.statusImage) }
    private val inputView by lazy { findViewById<EditText>(R.id.inputValue) }
    private val sendView by lazy { findViewById<TextView>(R.id.send) }
    private val microView by lazy { findViewById<ImageView>(R.id.micro) }
    private val voiceLayout by lazy { findViewById<ChatVoiceRecordLayout>(R.id.voiceLayout) }
    private val pressedToMakeVoice by lazy { findViewById<View>(R.id.pressedToMakeVoice) }
    private val unreadCountView by lazy { findViewById<TextView>(R.id.unreadCount) }

    private val relationshipLv by lazy { findViewById<View>(R.id.relationshipLv) }
    private val relationshipLvText by lazy { findViewById<TextView>(R.id.relationshipLvText) }

    /**
     * True when the saved id, parsed as an Int, equals the partner id or selfId. For example, a
     * saved "1001" with userId 1001 gives true. A missing or non-numeric saved id parses to null,
     * so the first comparison fails.
     */
    val isCustomerService
        get() = savedUserId()?.toIntOrNull() == userId || selfId == savedUserId()?.toIntOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("私信聊天页面")
        setContentView(R.layout.chat_activity)

        // Starts keyboard observation before keyboardStatus is observed further down.
        observeKeyboard(this)
        ensureConversation()
        // Paired with the removal in onDestroy, so the id stays registered for the activity's
        // whole lifetime.
        ActiveChatRegistry.activeIds().add(userId)
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
        val closeView: ImageView = findViewById(R.id.close)
        closeView.onClick { finish() }

        val userLayout: View = findViewById(R.id.userLayout)
        userLayout.onClick {
            startActivity(
                Intent(
                    this, User2Activity::class.java
                ).putExtra("userId", userId)
            )
        }

        val blurViewTop: BlurView = findViewById(R.id.blurViewTop)
        var radius = 20f

        val decorView = window?.decorView
        // Without a decor view the top blur is never set up, and the view stays unblurred.
        if (decorView != null) {
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background


            blurViewTop.setupWith(rootView, BlurAlgorithm(this))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius)
        }


        val viewAnchor: View = findViewById(R.id.viewAnchor)
        val bottomAnchorLine: View = findViewById(R.id.bottomAnchorLine)
        // Posted so it runs after layout. Before that, viewAnchor.height would still read 0.
        bottomAnchorLine.post {
            matchHeight(bottomAnchorLine, viewAnchor)
        }
        val panelLayout: View = findViewById(R.id.panelLayout)

        val pictureMenu: ChatMenuLayout = findViewById(R.id.picture)
        pictureMenu.setMenuItem(R.mipmap.chat_picture, "相册照片") {
            mediaType = "picture"
            // The picker opens only through the permission tip's callback, filtered by the image
            // MIME type.
            showPermissionTip(
                this, "设置打招呼照片功能需要您授权【相册】权限才能正常使用。"
            ) { mediaPickerLauncher.launch("image/*") }
        }

        val videoMenu: ChatMenuLayout = findViewById(R.id.video)
        videoMenu.setMenuItem(R.mipmap.chat_video, "短视频") {
            mediaType = "video"
            showPermissionTip(
                this, "设置打招呼短视频功能需要您授权【相册】权限才能正常使用。"
            ) { mediaPickerLauncher.launch("video/*") }
        }

        val giftMenu: ChatMenuLayout = findViewById(R.id.gift)
        giftMenu.setMenuItem(R.mipmap.chat_gift, "礼物") {
            val popGift = PopGift.newInstance(userId)
            popGift.showSafely(supportFragmentManager)
        }

        val videoCall: ChatMenuLayout = findViewById(R.id.videoCall)
        videoCall.setMenuItem(R.mipmap.chat_call, "发起视频通话") {
            // Customer service is checked first, then an ongoing call. An invite is sent only when
            // neither applies.
            if (isCustomerService) {
                toast("不支持和客服语音/视频通话，请文字沟通")
            } else {
                if (LiveController.currentStatus != null) {
                    toast("通话中")
                } else {
                    LiveController.sendInviteFor(this, userId)
                }
            }
        }

        relationshipLv.onClick {
            PopUserRelationship.newInstance(userId).showSafely(supportFragmentManager)
        }

        val chatLayout: RecyclerView = findViewById(R.id.chatLayout)

        // No item animations run when pages are resubmitted or refreshed.
        chatLayout.itemAnimator = null
        // reverseLayout places adapter position 0 at the bottom of the list.
        chatLayout.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        chatLayout.adapter = chatAdapter
        // title bar + status bar height
        val minPaddingTop = dp(100) + statusBarHeight() + dp(0)
        val paddingBottom =
            dp(54) + dp(0) // input bar height

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // The refresh spinner starts just below the top padding, so the title bar does not cover
        // it.
        swipeRefreshLayout.setProgressViewOffset(
            false, minPaddingTop, minPaddingTop + dp(40)
        )
        chatLayout.setPadding(0, minPaddingTop, 0, paddingBottom)
        // The listener only clears the refreshing state, so a pull gesture loads nothing itself.
        swipeRefreshLayout.setOnRefreshListener { stopRefreshing(swipeRefreshLayout) }

        // Returning false lets the RecyclerView still handle the touch for scrolling.
        chatLayout.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                hideKeyboard(this)
                inputView.clearFocus()
            }
            false
        }

        // The collapse offset is set before reset.
        keyboardViewModel.setCollapseOffset(collapseOffset)
        keyboardViewModel.reset()

        hideKeyboard(this)

        // Runs on every layout of the input. The panel height is the input height minus 38dp,
        // clamped at 0. For example, a 120px input at density 2 gives 120 - 76 = 44.
        inputView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val inputBarMaxHeight = inputView.height
            val paddingHeight = dp(38)
            keyboardViewModel.setPanelHeight(max(0, inputBarMaxHeight - paddingHeight))
        }

        sendView.onClick {
            val c = inputView.text.toString()
            // Empty text only shows a toast. The input is cleared in both cases.
            if (c.isNotEmpty()) sendTextMessage(userId, c) else toast("尚未输入消息内容")
            inputView.setText("")
        }

        microView.onClick {
            logDebug { "closeKeyboard by micro clicked" }
            hideKeyboard(this)
            // Toggles between the press-to-record area and the text field, and swaps the micro
            // icon to match.
            if (pressedToMakeVoice.visibility != View.VISIBLE) {
                pressedToMakeVoice.visibility = View.VISIBLE
                inputView.visibility = View.INVISIBLE
                microView.setImageResource(R.mipmap.chat_keyborad)
            } else {
                pressedToMakeVoice.visibility = View.GONE
                inputView.visibility = View.VISIBLE
                microView.setImageResource(R.mipmap.chat_voice)
            }
        }
        pressedToMakeVoice.setOnTouchListener(voiceLayout.voiceOnTouchListener)

        RtmSDK.unreadCount.observe(this) { count ->
            unreadCountView.visibility = if (count > 0) View.VISIBLE else View.GONE
            // A count of 0 hides the badge, and anything above 99 reads "99+". For example, 150
            // shows "99+".
            unreadCountView.text = if (count > 99) "99+" else "$count"
        }


        // The value is reset to null after sending, so the last pair is not sent again when
        // LiveData redelivers it to a new observer.
        PopSayHello.pairEvent.observe(this) { pair ->
            if (pair != null) {
                sendSayHelloMessage(userId, pair.second)
                PopSayHello.pairEvent.value = null
            }
        }

        val menuSayHello: View = findViewById(R.id.menuSayHello)
        menuSayHello.onClick {
            // When selfInfo's gender is 2, the say-hello popup opens. Otherwise a say-hello
            // message is sent directly with 0 as its second argument.
            if (selfInfo?.gender == 2) {
                PopSayHello.newInstance(false, userId).show(supportFragmentManager)
            } else {
                sendSayHelloMessage(userId, 0)
            }
        }
        // While the result is true, the say-hello menu is disabled and dimmed to half opacity.
        sendResultFlow.observe(this) { result ->
            menuSayHello.isEnabled = !result
            menuSayHello.alpha = if (result) 0.5f else 1f
        }

        recordedVoice.observe(this) { result ->
            if (result != null) {
                // A recording whose second component is below 1 is rejected with a toast. Both
                // branches restore the text input.
                if (result.second < 1) {
                    toast("录音时间太短")
                } else {
                    sendVoiceMessage(userId, result)
                }
                pressedToMakeVoice.visibility = View.GONE
                inputView.visibility = View.VISIBLE
                microView.setImageResource(R.mipmap.chat_voice)
            }
        }
        LiveController.assertingPrice.observe(this) { result ->
            videoCall.isEnabled = !result
            videoCall.alpha = if (result) 0.8f else 1f
        }

        // Say-hello shows only for an empty chat with someone other than customer service. The
        // relationship level shows only for a non-empty chat that is not customer service.
        chatViewModel.messages.observe(this) { chatList ->
            menuSayHello.visibility =
                if (chatList.isEmpty() && !isCustomerService) View.VISIBLE else View.GONE
            relationshipLv.visibility =
                if (chatList.isEmpty() || isCustomerService) View.GONE else View.VISIBLE
        }

        // submitData is tied to the activity lifecycle, so paging stops when the activity is
        // destroyed.
        chatViewModel.pagingData.observe(this) { pagingData ->
            chatAdapter.submitData(lifecycle, pagingData)
        }

        // Negative translation moves the panel up by the emitted offset.
        keyboardViewModel.panelOffset.observe(this) { value ->
            panelLayout.translationY = -value
        }
        keyboardViewModel.chatOffset.observe(this) { value ->
            chatLayout.translationY = -value
        }

        // initial offset of the panel and the chat list
        panelLayout.translationY = -collapseOffset.toFloat()
        chatLayout.translationY = -collapseOffset.toFloat()

        keyboardStatus.observe(this) { (opened, keyboardHeight) ->
            if (opened) {
                keyboardViewModel.setKeyboardHeight(keyboardHeight)
                logDebug { "closeKeyboard by keyboardStatus open [$keyboardHeight]" }
            } else {
                keyboardViewModel.setKeyboardHeight(0)
            }
        }
        // clean up unread if chat shown
        RtmSDK.receivedMessage.observe(this) {
            logDebug { "Chat receivedMessage adapter.refresh ${it?.senderUserId} ${selfId}  ${it?.messageDirection}" }
            // Read receipts skip the active-chat, unread, scroll and relationship updates, but the
            // adapter still refreshes.
            if (it?.content !is ReadReceiptMessage) {
                RtmSDK.setActiveChat(userId)
                RtmSDK.clearUnread(userId)
                // Own messages scroll with scrollToBottom, while messages from others scroll with
                // scrollToStart.
                if (it?.senderUserId == selfId?.toString()) chatLayout.scrollToBottom() else chatLayout.scrollToStart()
                // update relation when user receive new message
                chatViewModel.requestUserRelationship()
            }
            chatAdapter.refresh()
        }
        chatViewModel.userInfo.observe(this) { userInfo ->
            nameView.text = userInfo?.let { userNameSpan(it) }
            statusView.visibility =
                if (userInfo?.onlineStatus == 0 || isCustomerService) View.GONE else View.VISIBLE
            // The tag acts as a one-time flag, so the verification toast appears at most once per
            // name view.
            if (nameView.tag != "authTip") {
                nameView.tag = "authTip"
                if (userInfo!!.gender == 2 && userInfo.realPersonStatus != 1) {
                    toast("对方尚未通过实名+真人认证，请谨慎交流")
                }
            }
        }
        chatViewModel.userRelationship.observe(this) { userRelationship ->
            relationshipLvText.text = "亲密Lv.${userRelationship?.intimacyLevel}"
            // A null level makes the chain yield null, so hasLevel is false. The text then reads
            // "Lv.null" but is hidden with alpha 0.
            val hasLevel = userRelationship?.intimacyLevel?.toString()?.isNotEmpty() == true
            relationshipLvText.alpha = if (hasLevel) 1f else 0f
        }

        // The first requests run only after every observer above is attached.
        chatViewModel.requestUserInfo()
        chatViewModel.requestUserRelationship()

    }

    private fun ensureConversation() {
        // Clears the "0" conversation when no partner id was passed.
        if (userId == 0) removeConversation2("0")
    }

    override fun onDestroy() {
        super.onDestroy()
        ActiveChatRegistry.activeIds().remove(userId)
    }

    override fun onPause() {
        super.onPause()
        // 0 is no user, so no chat stays active while this screen is not shown.
        RtmSDK.setActiveChat(0)
        // The unread count is cleared on leaving as well, which covers messages that arrived while
        // the screen was shown.
        RtmSDK.clearUnread(userId)

    }

    override fun onResume() {
        super.onResume()
        // Marks this partner as the active chat again whenever the screen returns to the
        // foreground.
        RtmSDK.setActiveChat(userId)
        RtmSDK.clearUnread(userId)
    }

    private fun onMediaPicked(path: String?) {
        if (path == null) {
            toast("未选择文件")
        } else if (mediaType == "picture") {
            sendImageMessage(userId, path)
        } else if (mediaType == "video") {
            sendVideoMessage(userId, path)
        }
    }

    private fun createDiffCallback() = MessageDiffCallback()

    /**
     * Items are the same when messageId matches. Contents also compare sentStatus, the
     * receivedStatus flag and content, so a status change redraws the row.
     */
    class MessageDiffCallback : DiffUtil.ItemCallback<Message>() {
        override fun areItemsTheSame(oldItem: Message, newItem: Message) =
            newItem.messageId == oldItem.messageId

        override fun areContentsTheSame(oldItem: Message, newItem: Message) =
            newItem.messageId == oldItem.messageId && newItem.sentStatus == oldItem.sentStatus &&
                newItem.receivedStatus?.flag == oldItem.receivedStatus?.flag &&
                newItem.content == oldItem.content

    }

    companion object {
        /**
         * Only ConstraintLayout params get the anchor's height. requestLayout is called either
         * way.
         */
        private fun matchHeight(view: View, anchor: View) {
            (view.layoutParams as? ConstraintLayout.LayoutParams)?.height = anchor.height
            view.requestLayout()
        }

        private fun stopRefreshing(swipeRefreshLayout: SwipeRefreshLayout) {
            // Only hides the refresh spinner, so a pull gesture loads nothing.
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
