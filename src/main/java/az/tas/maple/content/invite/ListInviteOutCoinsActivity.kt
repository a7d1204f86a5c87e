/*
 * Shows a paged list of income figures for invited users, with pull-to-refresh, one row per
 * SelfInviteUserOutCoinInfo. onCreate connects the RecyclerView to a PagingAdapter and observes
 * three view model streams: loading drives the refresh spinner, invites shows or hides the empty
 * layout, and getPagingData passes each page set to the adapter. A swipe calls refresh, which
 * first disables load-more on the view model and then asks the adapter to reload. The nested view
 * holder fills one row and adds the out_coin string after each amount.
 */
package az.tas.maple.content.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.content.TitleLayout
import az.tas.maple.paging.PagingAdapter
import az.tas.maple.model.SelfInviteUserOutCoinInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dp
import core.getStr
import core.loadImage
import core.placeholder

class ListInviteOutCoinsActivity : SuperActivity() {

    /**
     * Built with its constructor rather than through a provider, so each activity instance gets
     * its own view model.
     */
    private val viewModel by lazy { ListInviteOutCoinsViewModel() }

    /**
     * Lazy so the adapter and its diff callback are created on first use inside onCreate.
     */
    private val adapter by lazy { InviteCoinsAdapter(newDiffCallback()) }

    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       setTitle("我的邀请主播收益页面")
        setContentView(R.layout.list_activity)
       topLayout.setTitle("主播收益")
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // With no item animator, rows rebound after a refresh update in place without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener { refresh() }

        viewModel.loading.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }

        val emptyLayout: View = findViewById(R.id.emptyLayout)
        viewModel.invites.observe(this) {
            emptyLayout.isVisible = it.isEmpty()
        }

        // submitData with the lifecycle stops the previous paging stream when a new one arrives
        // and ties collection to this activity's lifecycle.
        viewModel.getPagingData().observe(this) {
            adapter.submitData(lifecycle, it)
        }

        emptyLayout.alpha = 1f

    }

    /**
     * Load-more is disabled before the adapter reload, so the refresh starts before any further
     * page request.
     */
    private fun refresh() {
        viewModel.disableLoadMore()
        adapter.refresh()
    }


    /**
     * The default rootView inflates the row with attachToRoot false, because RecyclerView attaches
     * the view itself.
     */
    class InviteCoinsViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.invite_out_coins_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {

        private val titleText: TextView = itemView.findViewById(io.rong.imlib.R.id.title)
        private val roomIdText: TextView = itemView.findViewById(R.id.content)

        private val totalIncomeText : TextView = itemView.findViewById(R.id.text1Value)  //总收益
        private val videoIncomeText : TextView = itemView.findViewById(R.id.text2Value)
        private val voiceIncomeText : TextView = itemView.findViewById(R.id.text3Value)
        private val chatIncomeText : TextView = itemView.findViewById(R.id.text4Value)
        private val giftIncomeText : TextView = itemView.findViewById(R.id.text5Value)


        private val avatarImage: ImageView = itemView.findViewById(R.id.avatar)


        fun bind(item: SelfInviteUserOutCoinInfo) {
            avatarImage.loadImage(
                item.profilePicture,
                40.dp(),
                40.dp(),
                placeholder()
            )
            titleText.text = item.nickName
            roomIdText.text = "ID:"+item.roomNo
            // Each amount is turned into text and followed by the out_coin string, so a
            // totalIncome of 120 shows 120 and then that string.
            totalIncomeText.text = item.totalIncome.toString() + getStr(R.string.out_coin)
            videoIncomeText.text = item.videoIncome.toString() + getStr(R.string.out_coin)
            voiceIncomeText.text = item.voiceIncome.toString() + getStr(R.string.out_coin)
            chatIncomeText.text = item.chatIncome.toString() + getStr(R.string.out_coin)
            giftIncomeText.text = item.giftIncome.toString() + getStr(R.string.out_coin)

        }
    }

    class InviteCoinsAdapter(diffCallback: DiffUtil.ItemCallback<SelfInviteUserOutCoinInfo>) :
        PagingAdapter<SelfInviteUserOutCoinInfo, RecyclerView.ViewHolder>(diffCallback) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of other types stay unbound, and a null item from getItem leaves the row as
            // it was.
            if (holder is InviteCoinsViewHolder) {
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return InviteCoinsViewHolder(parent)
        }
    }


    private fun newDiffCallback() = object : DiffUtil.ItemCallback<SelfInviteUserOutCoinInfo>() {
        override fun areItemsTheSame(
            oldItem: SelfInviteUserOutCoinInfo,
            newItem: SelfInviteUserOutCoinInfo
        ): Boolean {
            // True only when memberId matches and the two items are also equal under the model's
            // equals.
            return newItem.memberId == oldItem.memberId && newItem == oldItem
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserOutCoinInfo,
            newItem: SelfInviteUserOutCoinInfo
        ): Boolean {
            // Compares memberId alone to decide whether the row's contents are unchanged.
            return newItem.memberId == oldItem.memberId
        }
    }
}
