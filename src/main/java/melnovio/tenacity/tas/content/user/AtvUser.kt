/*
 * Shows one user's paged feed, with pull-to-refresh, a title bar that appears after scrolling, and
 * delete or like actions passed to the view model. The user id from the intent drives the view
 * model, the online-status subscription made in onCreate and undone in onDestroy, and the nickname
 * request. Loading state and paging data come in through LiveData observers, and the adapter
 * receives paging data tied to the activity lifecycle.
 */
package melnovio.tenacity.tas.content.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.SignalSDK
import core.SuperActivity
import core.dpToPx
import core.setOnSingleClickListener
import core.getStatusBarHeightOrZero

class AtvUser : SuperActivity() {
    /**
     * A missing extra yields 0, which is then used for the subscription and the user info request.
     */
    // Kept off the name getUserId(), which Context declares (hidden) on the platform.
    @get:JvmName("getIntentUserId")
    private val userId by lazy { intent.getIntExtra("userId", 0) }
    /**
     * The view model is built by calling the factory's create method directly with the user id.
     */
    private val viewModel by lazy { UserFeedViewModel.UserFeedViewModelFactory(userId).create(UserFeedViewModel::class.java) }
    private val adapter by lazy { UserFeedAdapter(createDiffCallback()) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    private fun createDiffCallback() = object : DiffUtil.ItemCallback<FeedDetailInfo>() {
        override fun areItemsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo) = newItem.dynamicId == oldItem.dynamicId
        // Items are matched by dynamicId, and they count as unchanged only if they are also equal
        // as whole objects.
        override fun areContentsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo) = newItem.dynamicId == oldItem.dynamicId && newItem == oldItem
    }

    private fun refreshFeed(swipeRefreshLayout: SwipeRefreshLayout) {
        // The spinner is turned off at once, and it comes back only if the loading LiveData
        // reports true during the reload.
        swipeRefreshLayout.isRefreshing = false
        adapter.refresh()
    }

    /**
     * Running total of the oldScrollY values from every scroll callback. A negative total means
     * the title bar should be visible.
     */
    private var scrollOffset = 0

    private fun onListScrolled(
        close: View,
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 累计滚动距离，超过阈值后显示标题栏并隐藏悬浮的关闭按钮
        scrollOffset += oldScrollY
        // Example at density 2: the threshold is -330px, so a total of -400px shows the title bar
        // and nickname and hides the floating close button, while -300px does the opposite.
        if ((-165).dpToPx() > scrollOffset) {
            close.visibility = View.GONE
            topLayout.visibility = View.VISIBLE
            topLayout.loadingText.visibility = View.VISIBLE
        } else {
            close.visibility = View.VISIBLE
            topLayout.visibility = View.GONE
            topLayout.loadingText.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_user)
        // The same user id string is unsubscribed in onDestroy, which keeps the two calls paired.
        SignalSDK.instance.subscribeOnlineStatus(userId.toString())

        findViewById<ImageView>(R.id.sysStatusBar).apply {
            setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        }
        findViewById<View>(R.id.close).apply {
            setOnSingleClickListener { finish() }
        }
        findViewById<ImageView>(R.id.sysStatusBar2).apply {
            setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        }
        val close2 = findViewById<View>(R.id.close2).apply {
            setOnSingleClickListener { finish() }
        }

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Example at density 3 with a 72px status bar: the spinner starts at 150+72=222px and
        // rests at 222+120=342px.
        val progressViewStartOffset = 50.dpToPx() + getStatusBarHeightOrZero()
        swipeRefreshLayout.setProgressViewOffset(
            false,
            progressViewStartOffset,
            progressViewStartOffset + 40.dpToPx(),
        )
        recyclerView.adapter = adapter
        // Without an item animator, list updates appear at once and are not animated.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)

        swipeRefreshLayout.setOnRefreshListener { refreshFeed(swipeRefreshLayout) }

        recyclerView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onListScrolled(
                close2,
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }

        // Only "delete" and "like" are handled. If the source is not a FeedDetailInfo it reaches
        // the view model as null.
        adapter.setOnItemClickListener { action, source ->
            if (action == "delete") viewModel.delete(source as? FeedDetailInfo, adapter)
            else if (action == "like") viewModel.like(source as? FeedDetailInfo, adapter)
        }
        viewModel.loading.observe(this) { swipeRefreshLayout.isRefreshing = it }
        viewModel.pagingData.observe(this) {
            adapter.submitData(lifecycle, it)
        }

        topLayout.loadingText.visibility = View.GONE
        // The observer is registered before the request is sent, and it ignores maps that have no
        // entry for this user yet.
        userInfoMap.observe(this) { map ->
            val userInfo = map[userId] ?: return@observe
            topLayout.loadingText.text = userInfo.nickName
        }
        requestUserInfo(userId)
    }

    override fun onDestroy() {
        super.onDestroy()
        SignalSDK.instance.unsubscribeOnlineStatus(userId.toString())
    }
}
