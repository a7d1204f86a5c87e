/*
 * Shows one feed's detail as a paged list where the user can comment, reply, like and delete, with
 * an input bar that moves up above the soft keyboard. Row actions from the adapter either set a
 * reply target and open the keyboard, or go to the view model. The view model's LiveData drives
 * the loading view, the send button and list refreshes. Keyboard state goes into
 * KeyboardViewModel, whose offset moves the input bar, and hiding the keyboard clears the reply
 * target. The lazy view fields rely on setContentView having run in onCreate first.
 */
package az.tas.maple.content.feed

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.TitleLayout
import az.tas.maple.item.FeedItem
import az.tas.maple.model.FeedCommentInfo
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.viewmodel.ViewModelProvider
import com.xiaoxinrui.pingtai.R
import core.KeyboardViewModel
import core.SuperActivity
import core.dp2px
import core.hideSoftKeyboard
import core.messageEvents
import core.observeSoftKeyboard
import core.onClick
import core.parseColor
import core.showSoftKeyboard
import core.softKeyboardState
import core.statusBarHeight

class FeedDetailActivity : SuperActivity() {

    /**
     * Falls back to 0 when the intent carries no "feedId" extra.
     */
    private val feedId by lazy {
        intent.getIntExtra("feedId", 0)
    }

    override val contentBackgroundColor: Int
        get() = pageBackgroundColor

    override val toolbarBackgroundColor: Int
        get() = transparentColor

    private val darkTextColor = parseColor("#011B1C1E")
    private val transparentColor = parseColor("#01FFFFFF")
    private val pageBackgroundColor = parseColor("#f5f8f8f8")
    private val textColor = parseColor("#151515")

    private val keyboardViewModel by lazy {
        KeyboardViewModel()
    }
    private val topLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }

    /**
     * The factory hands feedId to the view model, so the first access must come after the intent
     * is available.
     */
    private val viewModel by lazy {
        val factory = FeedDetailViewModel.FeedDetailViewModelFactory(feedId)
        ViewModelProvider(this, factory).get(FeedDetailViewModel::class.java)
    }
    private val adapter by lazy {
        FeedDetailAdapter(createDiffCallback())
    }

    private val enterLoading by lazy {
        findViewById<View>(R.id.enterLoading)
    }

    private val inputValue by lazy {
        findViewById<EditText>(R.id.inputValue)
    }

    private val sendButton by lazy {
        findViewById<View>(R.id.send)
    }

    private val bottomInputLayout by lazy {
        findViewById<View>(R.id.bottomInputLayout)
    }

    // 回复评论使用的
    private var commentId: Int? = null
    /**
     * Both reply fields are cleared whenever the keyboard hides, so a reply target lasts only
     * while the keyboard is open; otherwise commentId goes to createComment as null.
     */
    private var replyNickname: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "动态详情页面"
        setContentView(R.layout.feed_detail_activity)
        topLayout.toolbar.setBackgroundColor(transparentColor)

        observeSoftKeyboard(this)

        val viewAnchor = findViewById<View>(R.id.viewAnchor)
        val bottomAnchorLine = findViewById<View>(R.id.bottomAnchorLine)
        // Posting defers the copy until after layout, when viewAnchor has a measured height
        // instead of 0.
        bottomAnchorLine.post {
            matchHeight(bottomAnchorLine, viewAnchor)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Without an item animator, refreshes rebind rows in place with no change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.actionListener = { action, data ->
            when (action) {
                "reply" -> {
                    // The safe casts leave both fields null when the data is not a
                    // FeedCommentInfo, so the next send is a plain comment.
                    commentId = (data as? FeedCommentInfo)?.id
                    replyNickname = (data as? FeedCommentInfo)?.commentMemberNickName
                    // The nickname is stored before the keyboard opens, so the keyboard-state
                    // observer can already show it in the hint.
                    showSoftKeyboard(this, inputValue)
                }
                "like" -> {
                    viewModel.likeFeed(data as? FeedDetailInfo)
                }
                "deleteComment" -> {
                    viewModel.deleteComment(data as? FeedCommentInfo)
                }
                "delete" -> {
                    viewModel.deleteFeed(data as? FeedDetailInfo)
                }
                else -> {
                }
            }
        }
        // The top padding adds the status bar height and the bottom padding leaves room under the
        // last row, so rows can scroll clear of the transparent toolbar and the bottom input bar.
        recyclerView.setPadding(0, statusBarHeight() + dp2px(50) + dp2px(3), 0, dp2px(54) + dp2px(3))
        recyclerView.setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            hideSoftKeyboard(this@FeedDetailActivity)
                        }
                    }
                    // Returning false leaves the touch unconsumed, so scrolling and row clicks
                    // still work after the keyboard is hidden on ACTION_DOWN.
                    return false
                }
            }
        )
        sendButton.onClick {
            val content = inputValue.text.toString()
            if (content.isNotEmpty()) {
                viewModel.createComment(content, commentId)
            }
            // The field is cleared even when nothing was sent.
            inputValue.setText("")
        }
        viewModel.commentSubmitting.observe(this) {
            // Disabling and dimming the button while a comment is submitting blocks a second
            // submit of the same text.
            sendButton.isEnabled = !it
            sendButton.alpha = if (it) 0.5F else 1F
        }
        keyboardViewModel.keyboardOffset().observe(this) {
            // A negative translation lifts the bar by the offset, for example 300 moves it 300
            // pixels up.
            bottomInputLayout.translationY = -it.toFloat()
        }

        softKeyboardState().observe(this) {
            // first tells whether the keyboard is shown and second gives its height.
            if (it.first) {
                keyboardViewModel.updateKeyboardHeight(it.second)
                if (!replyNickname.isNullOrEmpty()) {
                    inputValue.hint = "回复 $replyNickname"
                }
            } else {
                keyboardViewModel.updateKeyboardHeight(0)
                inputValue.hint = "发表评论"
                commentId = null
                replyNickname = null
            }
        }

        viewModel.isLoading.observe(this) {
            enterLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(this) {
            adapter.submitData(lifecycle, it)
        }
        messageEvents().observe(this) {
            if (it == "refreshFeedDetail") {
                adapter.refresh()
            }
        }
        // Any non-null result reloads the list so likes and deletions show up, and null is
        // ignored.
        viewModel.actionResult.observe(this) {
            when (it) {
                null -> {
                }
                else -> {
                    adapter.refresh()
                }
            }
        }
    }

    /**
     * Copies view1's height onto view only when view sits in a ConstraintLayout; otherwise nothing
     * changes.
     */
    private fun matchHeight(view: View, view1: View) {
        val lp = view.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            lp.height = view1.height
            view.layoutParams = lp
        }
    }

    private fun createDiffCallback(): DiffCallback {
        return DiffCallback()
    }


    /**
     * Rows match on item type plus item id, and their contents match only when the items are also
     * equal. For example, the same comment id with changed fields counts as the same row and gets
     * rebound rather than replaced.
     */
    class DiffCallback : DiffUtil.ItemCallback<FeedItem>() {
        override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
            return newItem.itemType() == oldItem.itemType()
                    && newItem.itemId() == oldItem.itemId()
                    && newItem == oldItem
        }

        override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
            return newItem.itemType() == oldItem.itemType()
                    && newItem.itemId() == oldItem.itemId()
        }
    }
}
