/*
 * Shows a refreshable, paged list of records for friends the user invited, each with a title, a
 * formatted time, a description, a status label and an avatar. Paging data from
 * ListInviteInCoinsViewModel goes to InviteAdapter, which creates an InviteViewHolder per row and
 * uses InviteDiffCallback to compare old and new items. A pull to refresh notifies the view model
 * and then reloads the adapter. The view model's loading state drives the refresh spinner, and its
 * invite list decides whether the empty layout is shown.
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
import az.tas.maple.model.SelfInviteUserInCoinInfo

import com.xiaoxinrui.pingtai.R

import core.*
import core.SuperActivity

class ListInviteInCoinsActivity : SuperActivity() {
    private val viewModel by lazy { ListInviteInCoinsViewModel() }
    private val adapter by lazy { InviteAdapter(createDiffCallback()) }
    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的邀请好友充值页面")
        setContentView(R.layout.list_activity)
        titleLayout.setTitle("好友充值")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // With no item animator, rows that a diff marks as changed are redrawn in place without a
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The view model is notified before the adapter starts reloading.
            viewModel.markRefreshed()
            adapter.refresh()
        }
        viewModel.isLoading.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }
        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        viewModel.invitesData.observe(this) {
            // An empty invite list shows the empty layout, and any other list hides it.
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.getPagingData().observe(this) {
            // The activity lifecycle is passed along with each new batch of paging data.
            adapter.submitData(lifecycle, it)
        }
        emptyLayout.alpha = 1f
    }

    class InviteAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<SelfInviteUserInCoinInfo>) :
        PagingAdapter<SelfInviteUserInCoinInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is InviteViewHolder) {
                // A null item returns early, so the row is not bound and keeps whatever its views
                // already show.
                holder.bind(getItem(position) ?: return)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every view type gets an InviteViewHolder, so the type check in onBindViewHolder
            // always passes.
            return InviteViewHolder(parent)
        }
    }

    private fun createDiffCallback() = InviteDiffCallback()

    class InviteViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.invite_in_coins_item_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val titleView = itemView.findViewById<TextView>(io.rong.imlib.R.id.title)
        private val contentView = itemView.findViewById<TextView>(R.id.content)
        private val valueView = itemView.findViewById<TextView>(R.id.value)
        private val statusView = itemView.findViewById<TextView>(R.id.itemStatus)
        private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
        // Every bind sets all texts and colors, so a reused holder keeps nothing from its previous
        // row.
        fun bind(data: SelfInviteUserInCoinInfo) {
            titleView.text = data.detailedTitle
            contentView.text = data.detailedTime.formatTime()
            valueView.text = data.detailedDesc
            // The status label is shown only when the receive status is 0
            statusView.visibility = if (data.receiveStatus?.toInt() == 0) View.VISIBLE else View.GONE
            // The avatar is loaded at 40 by 40 dp, with the default placeholder.
            avatarView.loadImage(data.profilePicture, 40.dp(), 40.dp(), defaultPlaceholder())
            titleView.setTextColor("#333333".parseColor())
            valueView.setTextColor("#333333".parseColor())
            statusView.setTextColor("#A5A5A5".parseColor())
            contentView.setTextColor("#A5A5A5".parseColor())
        }
    }

    class InviteDiffCallback :
        DiffUtil.ItemCallback<SelfInviteUserInCoinInfo>() {
        override fun areItemsTheSame(
            oldItem: SelfInviteUserInCoinInfo,
            newItem: SelfInviteUserInCoinInfo
        ): Boolean {
            // Two records count as the same row when their recordId values match.
            return newItem.recordId == oldItem.recordId
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserInCoinInfo,
            newItem: SelfInviteUserInCoinInfo
        ): Boolean {
            // The contents match only if the ids are equal and the model's equals also returns
            // true; a false result makes the row rebind.
            return newItem.recordId == oldItem.recordId && newItem == oldItem
        }
    }

}
