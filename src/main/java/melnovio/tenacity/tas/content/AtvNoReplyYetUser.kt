/*
 * Shows the signed-in user's "not replied yet" users as a paged, swipe-refreshable list. Each row
 * has a theme-coloured avatar, name and age, plus a button that opens a chat. The activity wires a
 * view model's loading flag, user list and paging data into the refresh spinner, the empty layout
 * and the adapter. Separately, a top-level throttled fetcher loads page 1 of the same list on the
 * IO dispatcher into one process-wide LiveData.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.toNoReplyYetNickname
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.model.NoReplyYetUserInfo
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.loadImage
import core.setOnSingleClickListener
import core.showTip
import core.startActivityFromTop
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AtvNoReplyYetUser : SuperActivity() {

    /**
     * Built on first access from onCreate with a plain constructor call, so it lives exactly as
     * long as this activity object.
     */
    private val viewModel: NoReplyYetUserViewModel by lazy { NoReplyYetUserViewModel() }
    private val adapter: NoReplyYetUserAdapter by lazy { NoReplyYetUserAdapter(newDiffCallback()) }
    private fun newDiffCallback(): DiffUtil.ItemCallback<NoReplyYetUserInfo> {
        return NoReplyYetUserDiffCallback()
    }

    class NoReplyYetUserDiffCallback : DiffUtil.ItemCallback<NoReplyYetUserInfo>() {
        /**
         * Rows are matched by memberId alone, so a user whose other fields change is updated in
         * place rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: NoReplyYetUserInfo, newItem: NoReplyYetUserInfo) = newItem.memberId == oldItem.memberId
        override fun areContentsTheSame(oldItem: NoReplyYetUserInfo, newItem: NoReplyYetUserInfo) = newItem.memberId == oldItem.memberId && newItem == oldItem
    }

    class NoReplyYetUserAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<NoReplyYetUserInfo>) : PagingDataAdapter<NoReplyYetUserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = NoReplyYetUserViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left untouched, and a null item from getItem (a paging
            // placeholder) binds nothing.
            val itemBinder = holder as? NoReplyYetUserViewHolder ?: return
            getItem(position)?.let(itemBinder::bind)
        }
    }

    /**
     * The default rootView inflates against parent only for layout params; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    class NoReplyYetUserViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.no_reply_yet_user_view_holder, parent, false)) : RecyclerView.ViewHolder(rootView) {
        private val avatar: ImageView = itemView.findViewById(R.id.avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.name)
        private val info = itemView.findViewById<TextView>(io.rong.imlib.R.id.info)
        private val menuSayHello = itemView.findViewById<View>(R.id.menuSayHello)

        init {
            // The theme is read once per holder, so recycled rows keep the colours chosen when
            // they were created.
            val isLight = ThemeManager.isThemeSwitchable()
            itemView.setBackgroundResource(if (isLight) R.drawable.s_ffffff else R.drawable.s_151515)
            nameView.setTextColor(getColor(if (isLight) "#101418" else "#E9E9E9"))
            info.setTextColor(getColor(if (isLight) "#566470" else "#797979"))
        }

        fun bind(item: NoReplyYetUserInfo) {
            menuSayHello.tag = item.memberId
            /**
             * 显示头像
             */
            avatar.loadImage(item.profilePicture, dpToPx(40), dpToPx(40), getCircleCropTransform())
            /**
             * 显示名字
             */
            nameView.text = item.toNoReplyYetNickname()
            /**
             * 显示年龄
             */
            val old = item.age
            // Age is shown only when positive; a null or 0 age hides the line entirely, while 25
            // yields "25岁 ".
            info.visibility = if (old != null && old > 0) View.VISIBLE else View.GONE
            info.text = SpannableBuilder().apply {
                if (old != null && old > 0) {
                    appendText("${old}岁 ")
                }
            }
            menuSayHello.visibility = View.VISIBLE
            menuSayHello.setOnSingleClickListener {
                val userInfo = loadSelfInfo()
                // A null self info makes the left side null, which matches only an item whose
                // gender is also null; any equal gender shows the tip instead of opening the chat.
                if (userInfo?.gender == item.gender) {
                    showTip("还是找个异性聊吧")
                } else {
                    startActivityFromTop(Intent(itemView.context, AtvChat::class.java).apply {
                        putExtra("userId", item.memberId)
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的未回复列表页面")
        setContentView(R.layout.atv_list)
//        初始化标题栏
        findViewById<TitleLayout>(R.id.topLayout).loadingText.text = "我的未回复列表"
//        初始化列表
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, replacing the list after a refresh swaps rows without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
//        初始化刷新
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // The view model's cache is cleared before the adapter asks for a reload, so the reload
        // runs after the reset.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.invalidateCache()
            adapter.refresh()
        }
//        订阅刷新状态
        viewModel.loadingState.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }
//        初始化空布局
        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        // The empty layout follows userList, not the paged data, so it can differ from what the
        // adapter currently shows.
        viewModel.userList.observe(this) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
//        订阅分页数据
        viewModel.pagingData.observe(this) {
            // Passing the activity lifecycle makes the adapter collect each new PagingData only
            // while the activity is active.
            adapter.submitData(lifecycle, it)
        }
//        适配空布局
        emptyLayout.alpha = if (ThemeManager.isThemeSwitchable()) 1.0f else 0.8f
    }
}

/**
 * Shared by every caller in the process; starting at 0 means the first call always passes the
 * 30-second check.
 */
private var lastRequestTime = 0L

private val noReplyYetList = MutableLiveData<List<NoReplyYetUserInfo>>()

// Skips the request if the last one was less than 30 seconds ago, unless forced.
fun requestNoReplyYetList(force: Boolean) {
    // The check uses <=, so a call exactly 30 000 ms after the last one is still skipped; with a
    // last request at 100 000, a call at 130 001 proceeds.
    if (System.currentTimeMillis() - lastRequestTime <= 30_000 && !force) {
        return
    }
    // The timestamp is set before the request starts, so calls inside the window are skipped even
    // if this request later fails.
    lastRequestTime = System.currentTimeMillis()
    logDebug { "requestNoReplyYetList " }
    getIoScope().launch(Dispatchers.IO) {
        // Only page 1 is requested; no further pages are fetched here.
        val response = processRequest { api.userNoReplyYetUserList(1) }
        response.onSuccess {
            // postValue is needed because this runs off the main thread; a null body on success is
            // posted as an empty list.
            noReplyYetList.postValue(it ?: emptyList())
        }.onFailure {
            // On failure an empty list is posted, so observers cannot tell an error from a
            // genuinely empty result.
            noReplyYetList.postValue(emptyList())
        }
    }
}

/**
 * Hands out the shared mutable instance itself, so any caller can also post values into it.
 */
fun getNoReplyYetList(): MutableLiveData<List<NoReplyYetUserInfo>> {
    return noReplyYetList
}
