/*
 * Shows one feed entry and its comments in a paged list, and lets the user like, delete, reply to
 * and comment on it. onCreate routes the adapter's item callbacks to FeedDetailViewModel actions.
 * It also observes the view model's paging, loading, posting and submit state to update the list
 * and the bottom input bar. The reply target lives in selectedCommentId and replyToName from a
 * "reply" tap until the keyboard-hidden event clears them, so a reply only lasts while the
 * keyboard stays up. Keyboard height moves the input bar through KeyboardViewModel, and the theme
 * observer recolours that bar.
 */
package melnovio.tenacity.tas.content.feed

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.util.PagingItemInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.KeyboardViewModel
import core.SuperActivity
import core.SoftkeyboardsKt.attachKeyboardListener
import core.dpToPx
import core.getColor
import core.getKeyEvents
import core.SoftkeyboardsKt.getKeyboardEvents
import core.getStatusBarHeightOrZero
import core.hideKeyboard
import core.setOnSingleClickListener
import core.showSoftInput
import core.startActivityFromTop

class AtvFeedDetail : SuperActivity() {

    /**
     * A missing "feedId" extra yields 0, and the view model factory then receives 0 as the feed
     * id.
     */
    private val feedId: Int by lazy { intent.getIntExtra("feedId", 0) }
    private val keyboardViewModel by lazy { KeyboardViewModel() }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    /**
     * Built through a Factory so that feedId reaches the view model; ViewModelProvider keeps the
     * same instance across configuration changes of this activity.
     */
    private val viewModel: FeedDetailViewModel by lazy {
        ViewModelProvider(this, FeedDetailViewModel.Factory(feedId)).get(FeedDetailViewModel::class.java)
    }
    /**
     * Id of the comment being replied to; null means a top-level comment. It is read by the send
     * action and reset when the keyboard hides.
     */
    private var selectedCommentId: Int? = null
    private var replyToName: String? = null
    /**
     * Item identity compares id, type and full equality, while content equality compares only id
     * and type; the paging adapter uses both to decide which rows to rebind.
     */
    private class DiffCallback : DiffUtil.ItemCallback<PagingItemInfo>() {

        override fun areItemsTheSame(
            oldItem: PagingItemInfo,
            newItem: PagingItemInfo
        ): Boolean {
            return newItem.id == oldItem.id && newItem.type == oldItem.type && newItem == oldItem
        }

        override fun areContentsTheSame(
            oldItem: PagingItemInfo,
            newItem: PagingItemInfo
        ): Boolean {
            return newItem.id == oldItem.id && newItem.type == oldItem.type
        }
    }

    private fun createDiffCallback() = DiffCallback()


    private val adapter: FeedDetailAdapter by lazy { FeedDetailAdapter(createDiffCallback()) }
    private val enterLoading by lazy { findViewById<View>(R.id.enterLoading) }
    private val inputValue: EditText by lazy { findViewById<EditText>(R.id.inputValue) }
    private val sendButton: ImageView by lazy { findViewById<ImageView>(R.id.send) }
    private val bottomInputLayout: View by lazy { findViewById(R.id.bottomInputLayout) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_feed_detail)
        topLayout.loadingText.text = "动态详情"
        attachKeyboardListener(this)
        val viewAnchor = findViewById<View>(R.id.viewAnchor)
        val bottomAnchorLine = findViewById<View>(R.id.bottomAnchorLine)

        // Give the bottom anchor line the measured height of the anchor view
        fun adjustBottomHeight() {
            val height = viewAnchor.height
            val lp = bottomAnchorLine.layoutParams as? ConstraintLayout.LayoutParams
            lp?.height = height
            bottomAnchorLine.requestLayout()
        }
        // Posted so it runs after the first layout pass; before that, viewAnchor.height is still
        // 0.
        bottomAnchorLine.post {
            adjustBottomHeight()
        }
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.itemAnimator = null
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        // Keep the list clear of the title bar, the status bar and the bottom input bar
        val topPx = dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(3)
        val bottomPx = dpToPx(54) + dpToPx(3)
        rv.setPadding(0, topPx, 0, bottomPx)

        // Routes row actions by type string. The value is cast with as?, so a value of another
        // type reaches the view model as null, and unknown types are ignored.
        adapter.setItemCallback { type, value ->
            when (type) {
                "like" -> viewModel.like((value as? FeedDetailInfo))
                "delete" -> viewModel.delete((value as? FeedDetailInfo))
                "deleteComment" -> {
                    viewModel.deleteComment((value as? FeedCommentInfo))
                }

                "reply" -> {
                    // Only remembers the target. The send action later reads selectedCommentId,
                    // and the hint shows replyToName once the keyboard-visible event arrives.
                    selectedCommentId = (value as? FeedCommentInfo)?.id
                    replyToName = (value as? FeedCommentInfo)?.commentMemberNickName
                    showSoftInput(inputValue)
                }
                "sayHello"->{
                    // Refreshes the detail, then opens the chat screen with the entry's memberId
                    // as "userId".
                    viewModel.refreshDetail((value as? FeedDetailInfo))
                    val intent = Intent(this, AtvChat::class.java)
                    intent.putExtra("userId", (value as? FeedDetailInfo)?.memberId)
                    startActivityFromTop(intent)
                }

                else -> {
                }
            }
        }

        // Hides the keyboard on the first touch of each gesture; returning false lets the
        // RecyclerView still scroll and handle clicks.
        rv.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) hideKeyboard()
            false
        }
        // Empty text posts nothing, but the field is cleared in either case. selectedCommentId
        // stays set until the keyboard hides.
        val clickSendButton = {
            val inputText = inputValue.text.toString()
            if (inputText.isNotEmpty()) {
                viewModel.createComment(inputText, selectedCommentId)
            }
            inputValue.setText("")
        }
        sendButton.setOnSingleClickListener(onClick = {
            clickSendButton()
        })
        // While a comment is posting, the send button is disabled and shown at half opacity.
        viewModel.commentPosting.observe(this) { loading ->
            sendButton.isEnabled = !loading
            sendButton.alpha = if (loading) 0.5f else 1f
        }
        // Any non-null submit result reloads the paged list through adapter.refresh; null values
        // are ignored.
        viewModel.submitState.observe(this) { item ->
            if (item == null) return@observe
            adapter.refresh()
        }
        // The negated value lifts the input bar by the panel height, e.g. 800 px gives
        // translationY -800.
        keyboardViewModel.panelHeightLive.observe(this) { translation ->
            bottomInputLayout.translationY = -translation
        }
        // Each event is a pair of (visible, keyboard height). Hiding resets the height to 0 and
        // restores the default hint. It also drops the reply target, so the next send posts a
        // top-level comment.
        getKeyboardEvents().observe(this) {
            val visible = it.first
            if (visible) {
                val keyboardHeight = it.second
                keyboardViewModel.onKeyboardChanged(keyboardHeight)
                if (!replyToName.isNullOrEmpty())
                    inputValue.hint = "回复 $replyToName"
            } else {
                keyboardViewModel.onKeyboardChanged(0)
                inputValue.hint = "发表评论"
                selectedCommentId = null
                replyToName = null
            }
        }
        viewModel.loadingState.observe(this) { loading ->
            enterLoading.visibility = if (loading) View.VISIBLE else View.GONE
        }
        // submitData is tied to the activity lifecycle, so collection stops when the activity is
        // destroyed.
        viewModel.pagingData.observe(this) {
            adapter.submitData(lifecycle, it)
        }
        // The key event "refreshFeedDetail" reloads the list from the start.
        getKeyEvents().observe(this) {
            if (it == "refreshFeedDetail") {
                adapter.refresh()
            }
        }
        // A true value selects the light palette. The input bar background, send icon tint, field
        // background, text colour and hint colour all switch together.
        ThemeManager.theme.observe(this) {
            val isWhite = it
            bottomInputLayout.setBackgroundColor(getColor(if (isWhite) "#f5f8f8f8" else "#212429"))
            sendButton.imageTintList = ColorStateList.valueOf(getColor(if (isWhite) "#101418" else "#FFFFFF"))
            inputValue.setBackgroundResource(if (isWhite) R.drawable.z_ffffff_10 else R.drawable.z_1b1c1e_10)
            inputValue.setTextColor(getColor(if (isWhite) "#101418" else "#FFFFFF"))
            inputValue.setHintTextColor(getColor(if (isWhite) "#566470" else "#AAAAAA"))
        }
    }
}
