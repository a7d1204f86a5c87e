package melnovio.tenacity.tas.content.chat

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.chat.ChatMessageAdapter
import melnovio.tenacity.chat.CommonWordsAdapter
import melnovio.tenacity.chat.RecentIdHolder
import melnovio.tenacity.tas.*
import melnovio.tenacity.tas.content.AtvPipeline
import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.content.PopGift
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.PopUserRelationship
import melnovio.tenacity.tas.content.conversation.removeConversation2
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.content.widgets.ChatMenuLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.xiaoxinrui.pingtai.R
import core.*
import core.SoftkeyboardsKt.attachKeyboardListener
import core.SoftkeyboardsKt.getKeyboardEvents
import eightbitlab.com.blurview.BlurView
import io.rong.imlib.model.Message
import io.rong.message.ReadReceiptMessage
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * 聊天详情
 */
class AtvChat : SuperActivity() {

    private var mediaType: String? = null
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val file = copyUriToCacheFile(getAppContext(), uri)
        sendMedia(file?.absolutePath)
    }

    override val darkStatusBarColor: Int = "#191b1e".getColor()
    override val darkNavBarColor: Int = "#191b1e".getColor()
    override val lightNavBarColor: Int = "#f5f8f8f8".getColor()

    /**
     * This defaults to 0 when the extra is missing. ensureConversation then removes conversation
     * "0".
     */
    // Kept off the name getUserId(), which Context declares (hidden) on the platform.
    @get:JvmName("getIntentUserId")
    private val userId by lazy { intent.getIntExtra("userId", 0) }
    private val keyboardViewModel by lazy { KeyboardViewModel() }
    private val chatViewModel by lazy {
        ViewModelProvider(this, ChatViewModel.ChatViewModelFactory(userId)).get(
            ChatViewModel::class.java
        )
    }
    private val adapter by lazy { ChatMessageAdapter(createDiffCallback()) }

    private val avatarView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    private val statusView by lazy { findViewById<View>(R.id.status) }
    private val statusTextView by lazy { findViewById<TextView>(R.id.statusText) }
    private val inputEdit by lazy { findViewById<EditText>(R.id.inputValue) }
    private val sendView by lazy { findViewById<TextView>(R.id.send) }
    private val microView by lazy { findViewById<ImageView>(R.id.micro) }
    private val topLayout by lazy { findViewById<View>(R.id.topLayout) }
    private val menuSayHelloView by lazy { findViewById<View>(R.id.menuSayHello) }
    private val voiceLayout by lazy { findViewById<ChatVoiceRecordLayout>(R.id.voiceLayout) }
    private val pressToVoiceView by lazy { findViewById<View>(R.id.pressedToMakeVoice) }
    private val unreadCountView by lazy { findViewById<TextView>(R.id.unreadCount) }
    private val relationshipLvView by lazy {
        findViewById<View>(R.id.relationshipLv)
    }
    private val relationshipLvTextView by lazy { findViewById<TextView>(R.id.relationshipLvText) }
    private val statusImageView by lazy { findViewById<ImageView>(R.id.statusImage) }

    // Initialize the common words UI components
    private val addCommonWordsView by lazy {
        findViewById<View>(R.id.btn_common_words)
    }
    private val inputLayoutView by lazy { findViewById<View>(R.id.inputLayout) }
    private val commonWordsViewModel by lazy { CommonWordsViewModel() }
    private val commonWordsAdapter = CommonWordsAdapter()


    /**
     * This is recomputed from dp on every read.
     */
    private val spacingPx get() = 10.dpToPx

    /**
     * This is false when customerMemberId is null or is not an integer, so such chats get the
     * normal call, say-hello and recharge behaviour.
     */
    private val isCustomerService
        get() = getCustomerMemberId()?.let {
            userId == it.toIntOrNull()
        } ?: false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("私信聊天页面")
        chatViewModel.loadingState.setValue(false)
        setContentView(R.layout.atv_chat_v2)

        attachKeyboardListener(this)
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(
            0, getStatusBarHeightOrZero(), 0, 0
        )

        ensureConversation()
        // This id stays in RecentIdHolder until onDestroy removes it.
        RecentIdHolder.ids.add(userId)


        addCommonWordsView.setOnSingleClickListener {
            startActivity(Intent(it.context, AtvCommonWords::class.java))
        }

        findViewById<ImageView>(R.id.close).setOnSingleClickListener {
            finish()
        }
        findViewById<View>(R.id.userLayout).setOnSingleClickListener {
            startActivity(Intent(this, AtvUser2::class.java).putExtra("userId", userId))
        }


        val panelLayout_v2 = findViewById<View>(R.id.panelLayout_v2)
        findViewById<ChatMenuLayout>(R.id.picture).bindItem(
            R.mipmap.m_img_message_photo, "相册照片"
        ) {
            mediaType = "picture"
            showBrandPermissionDialog(this, "设置打招呼照片功能需要您授权【相册】权限才能正常使用。") {
                pickImageLauncher.launch("image/*")
            }
        }
        findViewById<ChatMenuLayout>(R.id.gift).bindItem(R.mipmap.m_img_message_gift, "礼物") {
            PopGift.create(userId).showSheet(
                supportFragmentManager
            )
        }
        val audioCall = findViewById<ChatMenuLayout>(R.id.audioCall)
        audioCall.bindItem(
            R.mipmap.m_img_message_voice, "语音通话"
        ) {
            if (isCustomerService) {
                showTip("不支持和客服语音通话，请文字沟通")
            } else {
                val streamController = StreamController
                // A non-null streamStatus means a call is already in progress, so no second invite
                // is started.
                if (streamController.getStreamStatus() != null) {
                    showTip("通话中")
                    return@bindItem
                }
                streamController.sendInviteWithPermissions(this, userId, 1)
            }
        }

        relationshipLvView.setOnSingleClickListener {
            PopUserRelationship.newInstance(userId).show(
                supportFragmentManager
            )
        }

        val recyclerView = findViewById<RecyclerView>(R.id.chatLayout)
        recyclerView.itemAnimator = null
        // With reverseLayout true, adapter position 0 sits at the bottom edge, so the list fills
        // upward from the input panel.
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        recyclerView.adapter = adapter

        // Top padding is 100dp plus the status bar plus 3dp. At density 3 with a 72px status bar,
        // that is 300 + 72 + 9 = 381px.
        val chatTop = 100.dpToPx + getStatusBarHeightOrZero() + 3.dpToPx
        var panelLayoutV2Height = 10.dpToPx + 3.dpToPx
        // The bottom gap is 10dp normally, but becomes the system bottom inset when there is no
        // navigation bar.
        var defBottom = 10.dpToPx

        if (!hasNavigationBar(this)) {
            defBottom = getBottomInsetOrZero()
        }
        panelLayout_v2.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = defBottom
        }
        when {
            loadSelfInfo()?.gender == 1 -> {
                // The input row is hidden, so the list only clears 13dp plus the bottom gap. For
                // any gender other than 1 or 2, it stays 13dp without the gap.
                panelLayoutV2Height = 10.dpToPx + 3.dpToPx + defBottom
                inputLayoutView.visibility = View.GONE
                panelLayout_v2.layoutParams.height = 100.dpToPx
            }

            loadSelfInfo()?.gender == 2 -> {
                // The visible input row needs 30dp more. At density 2 with a 20px gap, this is 80
                // + 6 + 20 = 106px.
                panelLayoutV2Height = 40.dpToPx + 3.dpToPx + defBottom
                inputLayoutView.visibility = View.VISIBLE
                panelLayout_v2.layoutParams.height = 130.dpToPx

                // Initialize RecyclerView for common words
                val rvCommonWords = findViewById<RecyclerView>(R.id.rv_common_words)
                val tvEmptyHint = findViewById<TextView>(R.id.tv_empty_hint)
                lifecycleScope.launch {
                    commonWordsViewModel.getCommonPhrases(1)
                }

                // Observe phrase list changes
                commonWordsViewModel.phraseList.observe(this) { phrases ->
                    if (phrases.isEmpty()) {
                        rvCommonWords.visibility = View.GONE
                        tvEmptyHint.visibility = View.VISIBLE
                    } else {
                        rvCommonWords.visibility = View.VISIBLE
                        tvEmptyHint.visibility = View.GONE

                        commonWordsAdapter.setItems(phrases)
                        commonWordsAdapter.notifyDataSetChanged()
                    }
                }

                // Setup adapter click listener
                commonWordsAdapter.setListener { _, id ->
                    lifecycleScope.launch {
                        commonWordsViewModel.sendCommonPhrases(id.toString(), userId.toString())
                    }
                }
                rvCommonWords.adapter = commonWordsAdapter
                rvCommonWords.layoutManager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                // Add item decoration
                rvCommonWords.addItemDecoration(ChatItemDecoration())
            }
        }
        // The height fields above were changed in place on the existing params, so a layout pass
        // must be requested for them to apply.
        panelLayout_v2.requestLayout()


        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setProgressViewOffset(false, chatTop, chatTop + 40.dpToPx)
        recyclerView.setPadding(0, chatTop, 0, panelLayoutV2Height)
        // Refreshing is switched off at once, so a pull gesture loads nothing.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
        }
        recyclerView.setBackgroundResource(R.mipmap.img_chat_bg)

        // Returning false lets the RecyclerView still receive the touch and scroll.
        recyclerView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                hideKeyboard(this)
                inputEdit.clearFocus()
            }
            false
        }

        keyboardViewModel.setOffset(spacingPx)
        keyboardViewModel.resetKeyboardChanged()
        hideKeyboard(this)

        // The offset is how far the input has grown past 38dp, and it is never negative. An input
        // 60dp tall gives 22dp.
        inputEdit.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            keyboardViewModel.setOffset(max(0, inputEdit.height - 38.dpToPx))
        }

        sendView.setOnSingleClickListener {
            inputEdit.text.toString().let {
                if (it.isNotEmpty()) {
                    chatViewModel.sendTextMessage(userId, it)
                } else {
                    showTip("尚未输入消息内容")
                }
            }
            // The field is cleared even when nothing was sent.
            inputEdit.setText("")
        }

        microView.setOnSingleClickListener {
            logDebug {
                "closeKeyboard by micro clicked"
            }
            hideKeyboard(this)
            if (pressToVoiceView.visibility != View.VISIBLE) {
                pressToVoiceView.visibility = View.VISIBLE
                inputEdit.visibility = View.INVISIBLE
                microView.setImageResource(R.mipmap.chat_voice_keyboard)
            } else {
                pressToVoiceView.visibility = View.GONE
                inputEdit.visibility = View.VISIBLE
                microView.setImageResource(R.mipmap.chat_voice3)
            }
        }
        pressToVoiceView.setOnTouchListener(voiceLayout.voiceOnTouchListener)
        val rtmSDK = RtmSDK
        rtmSDK.unreadCountFlow.observe(this) {
            unreadCountView.visibility = if (it > 0) View.VISIBLE else View.GONE
            // Counts above 99 are shown as "99+".
            unreadCountView.text = if (it > 99) "99+" else (it.toString())
        }
        PopSayHello.pairChannel.observe(this) {
            it?.let { (_, messageId) ->
                sendSayHelloMessage(userId, messageId)
                PopSayHello.pairChannel.setValue(null)
            }
        }
        menuSayHelloView.setOnSingleClickListener {
            if (loadSelfInfo()?.gender == 2) {
                PopSayHello.newInstance(false, userId).show(supportFragmentManager)
            } else {
                sendSayHelloMessage(userId, 0)
            }
        }
        sayHelloSendingState.observe(this) {
            menuSayHelloView.isEnabled = !it
            menuSayHelloView.alpha = if (it) 0.5f else 1f
        }
        recordFileFlow.observe(this) {
            it?.let {
                // A recording whose second value is below 1 is refused as too short. Either way
                // the screen leaves voice input mode.
                if (it.second < 1) {
                    showTip("录音时间太短")
                } else {
                    chatViewModel.sendVoiceMessage(userId, it)
                }
                pressToVoiceView.visibility = View.GONE
                inputEdit.visibility = View.VISIBLE
                microView.setImageResource(R.mipmap.chat_voice3)
            }
        }

        // The call entry stays disabled for as long as the invite flag is true.
        StreamController.getInviteAssertFlag().observe(this) {
            audioCall.isEnabled = !it
            audioCall.alpha = if (it) 0.8f else 1f
        }

        chatViewModel.loadingState.observe(this, rechargeObserver)

        chatViewModel.messages.observe(this) {
            // The say-hello entry appears only in an empty, non-customer-service conversation. The
            // relationship badge follows the opposite rule.
            menuSayHelloView.visibility = if (it.isEmpty() && !isCustomerService) View.VISIBLE else View.GONE
            relationshipLvView.visibility =
                if (it.isEmpty() || isCustomerService) View.GONE else View.VISIBLE
        }
        chatViewModel.pagingData.observe(this) {
            adapter.submitData(lifecycle, it)
        }

        keyboardViewModel.keyboardHeightLive.observe(this) {
            Log.e("chat", "recyclerContentOffset $it")
            // The list is lifted by the keyboard height rather than resized.
            recyclerView.translationY = -it//平移的是聊天列表
            Log.e("chat", "recyclerView.translationY ${recyclerView.translationY}")
        }

        // At start, both the panel and the list are lifted by the spacing plus the bottom gap.
        panelLayout_v2.translationY = -(spacingPx + defBottom).toFloat()
        recyclerView.translationY = -(defBottom + spacingPx).toFloat()
        getKeyboardEvents().observe(this) {
            if (it.first) {
                keyboardViewModel.onKeyboardChanged(it.second)
                logDebug {
                    "closeKeyboard by keyboardStatus open [${it.second}]"
                }
            } else {
                keyboardViewModel.onKeyboardChanged(0)
                // When the keyboard closes, the list translation is reset to 0 and not to the
                // starting lift.
                recyclerView.translationY = 0f
            }
        }

        rtmSDK.messageFlow.observe(this) {
            logDebug { "Chat receivedMessage adapter.refresh ${it?.senderUserId} ${getSelfId()}  ${it?.messageDirection}" }
            // Incoming read receipts skip the unread clearing and receipt sending, so a receipt
            // from the other side never triggers another receipt.
            if (it?.content !is ReadReceiptMessage) {
                rtmSDK.clearUnread(userId)
                rtmSDK.sendReadReceipt(userId)
                // Our own outgoing message scrolls the list to the top. Any other message keeps
                // the current sticky position instead.
                if (it?.senderUserId == getSelfId()?.toString()) {//scroll to top
                    recyclerView.scrollToTop()
                } else {
                    recyclerView.keepStickyToTop()
                }
                chatViewModel.requestUserRelationship()
            }
            adapter.refresh()
        }
        chatViewModel.userInfo.observe(this) {
            setCustomData(it?.profilePicture.toString())
            avatarView.loadImage(
                it?.profilePicture, 36.dpToPx, 36.dpToPx, getCircleCropTransform()
            )
            nameView.text = it?.toUserNickname()
            // A null userInfo also passes the != 0 test, so the online dot shows unless this is
            // the customer-service chat.
            statusView.visibility = if (it?.onlineStatus != 0 && !isCustomerService) View.VISIBLE else View.GONE

            // The tag works as a once-flag, so the verification warning appears at most once per
            // view, however often userInfo is emitted.
            if (nameView.tag != "authTip") {
                nameView.tag = "authTip"
                if (it?.gender == 2) {
                    if (it.realPersonStatus != 1) {
                        showTip("对方尚未通过实名+真人认证，请谨慎交流")
                    }
                }
            }
        }



        chatViewModel.relationship.observe(this) {
            if (it == null) return@observe
            relationshipLvTextView.text = "  L${it.intimacyLevel}亲密度  "
            // A null intimacyLevel makes the text fully transparent, while it keeps its layout
            // space.
            relationshipLvTextView.alpha = if (it.intimacyLevel?.toString()
                    ?.isNotEmpty() == true
            ) 1f else 0f
        }

        chatViewModel.requestUserInfo()
        chatViewModel.requestUserRelationship()

        val blurViewMy = findViewById<BlurView>(R.id.blurViewTop)
        val radius = 20f
        val decorView = window?.decorView
        //ViewGroup you want to start blur from. Choose root as close to BlurView in hierarchy as possible.
        val rootView = decorView?.findViewById<ViewGroup>(android.R.id.content)
        //Set drawable to draw in the beginning of each blurred frame (Optional).
        //Can be used in case your layout has a lot of transparent space and your content
        //gets a too low alpha value after blur is applied.
        val windowBackground = decorView?.background

        // Blur is set up only when the window has a decor view.
        decorView?.let {
            blurViewMy.setupWith(rootView, RenderScriptBlur(it.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius)
        }

    }
    private fun showRechargeDialog() {
        logDebug {
            "Chat  chatToCustomer  ${isCustomerService}"
        }
        // The customer-service chat never shows the recharge prompt.
        if (isCustomerService) return
        chatViewModel.loadingState.setValue(false)
        PopAlert.Builder(this)
            .setTitle("余额不足")
            .setMessage("您的余额不足，请立即充值")
            .setCountdown(0)
            .setPositiveButton("立即充值") { dialog, which ->
                // 跳转到充值页面

                val intent = Intent(this, AtvPipeline::class.java)
                startActivity(intent)
            }.setNegativeButton("取消") { dialog, which ->

            }
            .create()
            .show()
    }

    /**
     * Property initializers run at construction, before onCreate, so this observer already exists
     * when loadingState is observed.
     */
    private val rechargeObserver = Observer<Boolean> { if (it) showRechargeDialog() }

    override fun onDestroy() {
        super.onDestroy()
        setCustomData("")
        RecentIdHolder.ids.remove(userId)
        chatViewModel.loadingState.removeObserver(rechargeObserver)
    }

    override fun onPause() {
        super.onPause()
        // Unread clearing and read receipts happen on both pause and resume, so messages that
        // arrive while the screen is shown are marked read.
        RtmSDK.apply {
            clearUnread(userId)
            sendReadReceipt(userId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen clears the unread count again and sends a read receipt.
        RtmSDK.apply {
            clearUnread(userId)
            sendReadReceipt(userId)
        }
    }

    private fun ensureConversation() {
        if (userId == 0) {
            removeConversation2("0")
        }
    }

    private fun sendMedia(mediaPath: String?) {
        // A null path, for example when no file was produced from the pick, only shows a tip.
        if (mediaPath == null) {
            showTip("未选择媒体文件")
            return
        }

        // Any other mediaType, including null, sends nothing and shows no tip.
        when (mediaType) {
            "picture" -> chatViewModel.sendImageMessage(userId, mediaPath)
            "video" -> chatViewModel.sendVideoMessage(userId, mediaPath)
        }
    }

    /**
     * Only messageId and sentStatus are compared. A message with the same id and status counts as
     * unchanged here even if its other fields differ.
     */
    private fun createDiffCallback(): DiffUtil.ItemCallback<Message> {
        return object : DiffUtil.ItemCallback<Message>() {
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                return newItem.messageId == oldItem.messageId
            }

            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                return newItem.messageId == oldItem.messageId && newItem.sentStatus == oldItem.sentStatus
            }
        }
    }

    class ChatItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            parent.getChildAdapterPosition(view)
        }
    }
}
