/*
 * Lists the user's close friends in a three-column paged grid, with pull-to-refresh and an
 * empty-state view. The activity links BestFriendViewModel's LiveData to the screen: loading
 * drives the refresh spinner, bestFriends switches the empty layout, and each paged-data emission
 * goes to FriendListAdapter together with the activity lifecycle. Each cell shows avatar,
 * nickname, intimacy level and online or last-seen text, and a tap opens User2Activity for that
 * member. FriendDiffCallback treats rows with the same memberId as the same item.
 */
package az.tas.maple.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.content.user.User2Activity
import az.tas.maple.e0.Q8
import az.tas.maple.model.BestFriendInfo
import az.tas.maple.util.SpanBuilder
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dp
import core.launchActivity
import core.loadImage
import core.onClick
import core.toTimeAgo

class BestFriendActivity : SuperActivity() {
    private val viewModel by lazy { BestFriendViewModel() }
    private val adapter by lazy { FriendListAdapter(newDiffCallback()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的密友页面"
        setContentView(R.layout.list_activity)
        val topLayout = this.findViewById<TitleLayout>(R.id.topLayout)
        topLayout.title = "我的密友"
        val recyclerView = this.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // With no item animator, inserts, removals and changes from new pages or refreshes are
        // applied to the grid without animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        val margin = 10.dp
        recyclerView.setPadding(margin, margin, margin, margin)
        val swipeRefreshLayout =
            this.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // A refresh first resets the view model's initial-load state and then calls the adapter's
        // vl. The spinner is turned off only through the loading observer below.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.resetInitialLoad()
            adapter.vl()
        }
        viewModel.loading.observe(this) { swipeRefreshLayout.isRefreshing = it }
        val emptyLayout = this.findViewById<View>(R.id.emptyLayout)
        // The empty layout depends only on the bestFriends list, not on the adapter's contents,
        // and is visible exactly when that list is empty.
        viewModel.bestFriends.observe(this) { emptyLayout.isVisible = it.isEmpty() }
        viewModel.getPagingData().observe(this) { adapter.B9(lifecycle, it) }
        emptyLayout.alpha = 1f
    }

    /**
     * The default rootView inflates with attachToRoot false, because RecyclerView attaches the
     * item view itself.
     */
    class BestFriendViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.best_friend_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        val avatar = rootView.findViewById<ImageView>(R.id.avatar)
        val nameView = rootView.findViewById<TextView>(R.id.name)
        /**
         * This id is resolved through io.rong.imlib's R class, not the app's own R.
         */
        val info = rootView.findViewById<TextView>(io.rong.imlib.R.id.info)

        fun bind(item: BestFriendInfo) {
            avatar.loadImage(item.profilePicture, 0, 0)
            nameView.text = item.nickName
            info.visibility = View.VISIBLE
            val span = SpanBuilder().apply {
                // A null intimacyScore counts as 0, and toInt truncates, so a score of 3.7 is
                // shown as "Lv.3".
                appendText("亲密度Lv.${(item.intimacyScore ?: 0F).toInt()} ")
                // An onlineStatus of 1 shows the online tag. Otherwise the milliseconds since
                // lastOnlineTime go to toTimeAgo, and a null lastOnlineTime adds nothing after the
                // level.
                if (item.onlineStatus == 1) {
                    appendText("[在线] ")
                } else {
                    item.lastOnlineTime?.let { appendText("${(System.currentTimeMillis() - it).toTimeAgo()} ") }
                }
            }
            info.text = span
            // The listener is set again on every bind, so a recycled holder always opens the
            // member it currently shows.
            itemView.onClick {
                val intent = Intent(itemView.context, User2Activity::class.java)
                intent.putExtra("userId", item.memberId)
                launchActivity(intent)
            }
        }
    }

    class FriendListAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<BestFriendInfo>) :
        Q8<BestFriendInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BestFriendViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BestFriendViewHolder) {
                // A null item from getItem is not bound, so the holder keeps whatever it showed
                // last.
                getItem(position)?.let { holder.bind(it) }
            }
        }
    }

    class FriendDiffCallback : DiffUtil.ItemCallback<BestFriendInfo>() {
        override fun areContentsTheSame(oldItem: BestFriendInfo, newItem: BestFriendInfo): Boolean {
            // Contents match only when equals holds. The memberId check runs first and
            // short-circuits when the ids differ.
            return newItem.memberId == oldItem.memberId && newItem.equals(oldItem)
        }

        override fun areItemsTheSame(oldItem: BestFriendInfo, newItem: BestFriendInfo): Boolean {
            // Identity rests on memberId alone, so new data for the same member is treated as a
            // change to that row, not a remove and insert.
            return newItem.memberId == oldItem.memberId
        }
    }

    private fun newDiffCallback() = FriendDiffCallback()
}
