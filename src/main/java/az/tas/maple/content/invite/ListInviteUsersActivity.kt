/*
 * Shows a paged, swipe-to-refresh list of SelfInviteUserInfo entries with an empty-state view.
 * onCreate attaches InviteUserAdapter to the RecyclerView and passes each paging value from
 * ListInviteUserViewModel into it. The view model's loading and users LiveData drive the refresh
 * spinner and the empty layout. InviteUserViewHolder turns one entry into a row showing rank,
 * nickname, ID, coin value and avatar. The view lookups need setContentView to have run first, so
 * the observers are set up after it.
 */
package az.tas.maple.content.invite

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
import az.tas.maple.content.TitleLayout
import az.tas.maple.paging.PagingAdapter
import az.tas.maple.getSelfInfo
import az.tas.maple.model.SelfInviteUserInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.defaultPlaceholder
import core.dp
import core.loadImage
import core.parseColor
import core.resString

class ListInviteUsersActivity : SuperActivity() {

    /**
     * Built lazily on first use, so the same instance serves every observer set up in onCreate.
     */
    private val viewModel by lazy {
        ListInviteUserViewModel()
    }
    private val adapter by lazy {
        InviteUserAdapter(createDiffCallback())
    }
    /**
     * Only resolvable after setContentView has inflated list_activity.
     */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我已邀请用户页面"
        setContentView(R.layout.list_activity)
        topLayout.setTitle("已邀请用户")

        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Clearing the animator means diff updates redraw rows in place without change animations.
        list.itemAnimator = null
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)

        val refresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refresh.setColorSchemeResources(R.color.primary)
        refresh.setOnRefreshListener {
            refreshData()
        }
        // The spinner is turned off only through this LiveData; refreshData never clears it
        // directly.
        viewModel.loading.observe(this) {
            refresh.isRefreshing = it
        }

        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        // Visibility follows the view model's users list rather than the adapter's item count, so
        // an empty list shows the empty layout.
        viewModel.users.observe(this) { users ->
            emptyLayout.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        }

        // submitData is tied to the activity lifecycle, so paging work stops when the activity is
        // destroyed.
        viewModel.getPagingData().observe(this) {
            adapter.submitData(lifecycle, it)
        }

        emptyLayout.alpha = 1f
    }


    /**
     * Called from the swipe gesture. Load-more is disabled on the view model before the adapter
     * restarts paging from the first page.
     */
    private fun refreshData() {
        viewModel.disableLoadMore()
        adapter.refresh()
    }

    private fun createDiffCallback(): DiffUtil.ItemCallback<SelfInviteUserInfo> {
        return InviteUserDiffCallback()
    }

    class InviteUserDiffCallback : DiffUtil.ItemCallback<SelfInviteUserInfo>() {
        override fun areItemsTheSame(
            oldItem: SelfInviteUserInfo,
            newItem: SelfInviteUserInfo
        ): Boolean {
            return newItem.memberId == oldItem.memberId
                    && newItem == oldItem
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserInfo,
            newItem: SelfInviteUserInfo
        ): Boolean {
            return newItem.memberId == oldItem.memberId
        }

    }

    class InviteUserAdapter(diffCallback: DiffUtil.ItemCallback<SelfInviteUserInfo>) :
        PagingAdapter<SelfInviteUserInfo, RecyclerView.ViewHolder>(diffCallback) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return InviteUserViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is InviteUserViewHolder) {
                // When the paging item at this position is null, the holder is left as it is.
                val user = getItem(position) ?: return
                holder.bind(user)
            }
        }

    }

    class InviteUserViewHolder(
        parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.invite_users_view_holder, parent, false)
    ) :
        RecyclerView.ViewHolder(rootView) {
        private val positionText: TextView = itemView.findViewById(R.id.pos)
        private val titleText: TextView = itemView.findViewById(io.rong.imlib.R.id.title)
        private val valueText: TextView = itemView.findViewById(R.id.value)
        private val contentText: TextView = itemView.findViewById(R.id.content)
        private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

        fun bind(user: SelfInviteUserInfo) {
            // The rank is 1-based, so adapter position 0 shows "1".
            positionText.text = (bindingAdapterPosition + 1).toString()
            titleText.text = user.nickName
            contentText.text = "ID:${user.roomNo}"

            // The label depends on the current user's info rather than on the row. It uses the
            // out_coin label when gender equals 2, and in_coin otherwise or when getSelfInfo
            // returns null.
            val is_out_Coin = getSelfInfo()?.gender == 2
            val coinText = user.totalCharm
            // For example, a totalCharm of 120 shows "<out_coin>:120" on the first branch and
            // "<in_coin> 120" on the second.
            valueText.text = StringBuilder().apply {
                if (is_out_Coin) {
                    append(resString(R.string.out_coin)).append(":")
                } else {
                    append(resString(R.string.in_coin)).append(" ")
                }
                append(coinText)
            }.toString()

            avatarView.loadImage(
                user.profilePicture, dp(40), dp(40),
                placeholderRes = defaultPlaceholder()
            )

            // Colors are set again on every bind, so a recycled view always ends up with these
            // values.
            titleText.setTextColor(parseColor("#333333"))
            contentText.setTextColor(parseColor("#A5A5A5"))
            valueText.setTextColor(parseColor("#333333"))
            positionText.setTextColor(parseColor("#333333"))
        }
    }
}
