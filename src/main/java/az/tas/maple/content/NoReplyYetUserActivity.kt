/*
 * Shows a paged, pull-to-refresh list of members the user has not replied to yet, each row with an
 * avatar, a name, an optional age and a say-hello button. The activity connects a RecyclerView to
 * a PagingAdapter that gets its data from the view model's pagingData LiveData. Pulling to refresh
 * turns off the view model cache and reloads the adapter. The loading LiveData drives the refresh
 * spinner, and the items LiveData shows or hides the empty layout. Rows are matched by member id
 * and compared with equals.
 */
package az.tas.maple.content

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
import az.tas.maple.paging.PagingAdapter
import az.tas.maple.text.SpanBuilder
import az.tas.maple.getSelfInfo
import az.tas.maple.model.NoReplyYetUserInfo
import az.tas.maple.noReplyNameSpan
import az.tas.maple.content.chat.ChatActivity
import com.xiaoxinrui.pingtai.R
import io.rong.imlib.R as RongLibR
import core.SuperActivity
import core.defaultPlaceholder
import core.dp
import core.loadImage
import core.parseColor
import core.setOnClick
import core.showToast
import core.startIntent

class NoReplyYetUserActivity : SuperActivity() {

    private val viewModel by lazy {
        NoReplyYetUserViewModel()
    }

    private val adapter: Adapter by lazy {
        Adapter(createDiffCallback())
    }

    private fun createDiffCallback() = ItemDiffCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的未回复列表页面")
        setContentView(R.layout.list_activity)

        findViewById<TitleLayout>(R.id.topLayout).apply {
            setTitle("我的未回复列表")
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@NoReplyYetUserActivity)
            // With no item animator, rows updated by submitData redraw without change animations.
            itemAnimator = null
            adapter = this@NoReplyYetUserActivity.adapter
        }
        val swipeRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
                setColorSchemeResources(R.color.primary)
                setOnRefreshListener {
                    // disableCache() runs before refresh(), so it is already in effect when the
                    // adapter reloads.
                    viewModel.disableCache()
                    adapter.refresh()
                }
            }
        viewModel.loading.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }

        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        viewModel.items.observe(this) {
            // An empty list shows the empty layout; any item hides it.
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(this) {
            // Each PagingData is submitted with the activity lifecycle.
            adapter.submitData(lifecycle, it)
        }
        emptyLayout.setAlpha(1f)
    }

    class Adapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<NoReplyYetUserInfo>
    ) : PagingAdapter<NoReplyYetUserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // There is one row type, so every position gets this holder whatever viewType is.
            return NoReplyYetUserViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NoReplyYetUserViewHolder) {
                // A null item is skipped, and the holder keeps whatever it last showed.
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }
    }

    class NoReplyYetUserViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.no_reply_yet_user_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {

        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val nameView: TextView = itemView.findViewById(R.id.name)
        val info: TextView = itemView.findViewById(RongLibR.id.info)
        val menuSayHello: View = itemView.findViewById(R.id.menuSayHello)

        init {
            itemView.setBackgroundResource(R.drawable.s_ffffff)
            nameView.setTextColor("#333333".parseColor())
            info.setTextColor("#A5A5A5".parseColor())
        }

        fun bind(item: NoReplyYetUserInfo) {
            // The tag keeps the member id of the bound row on the button.
            menuSayHello.tag = item.memberId
            avatar.loadImage(item.profilePicture, 40.dp, 40.dp, defaultPlaceholder())
            nameView.text = item.noReplyNameSpan()
            // Info is visible only for a positive age. For example, 25 shows "25岁 ", while null, 0
            // or a negative age hides the view and leaves the span empty.
            info.visibility = item.age?.let {
                if (it > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } ?: View.GONE
            info.text = SpanBuilder().apply {
                item.age?.takeIf {
                    it > 0
                }?.let {
                    append("${it}岁 ")
                }
            }
            // This is set on every bind because holders are recycled between rows.
            menuSayHello.visibility = View.VISIBLE
            menuSayHello.setOnClick {
                // Equal genders show a toast instead of opening chat. If there is no self info,
                // null is compared with the member's gender, so a member whose gender is null also
                // gets the toast.
                if (getSelfInfo()?.gender == item.gender) {
                    "还是找个异性聊吧".showToast()
                } else {
                    val intent = Intent(itemView.context, ChatActivity::class.java)
                    intent.putExtra("userId", item.memberId)
                    startIntent(intent)
                }
            }
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<NoReplyYetUserInfo>() {

        override fun areItemsTheSame(
            oldItem: NoReplyYetUserInfo,
            newItem: NoReplyYetUserInfo
        ): Boolean {
            // A row keeps its identity across pages by memberId alone.
            return newItem.memberId == oldItem.memberId
        }

        override fun areContentsTheSame(
            oldItem: NoReplyYetUserInfo,
            newItem: NoReplyYetUserInfo
        ): Boolean {
            // Equal ids alone are not enough here; the items must also be equal through equals, or
            // the row is rebound.
            return newItem.memberId == oldItem.memberId && newItem == oldItem
        }
    }
}
