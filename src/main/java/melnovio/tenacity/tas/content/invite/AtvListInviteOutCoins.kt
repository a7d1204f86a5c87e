/*
 * Shows a paged, pull-to-refresh list of SelfInviteUserOutCoinInfo records, one row per member
 * with an avatar, nickname, room number and five income amounts. onCreate connects an
 * OutCoinsAdapter to the RecyclerView and submits each PagingData from the view model's
 * pagingDataValue LiveData. The swipe spinner follows loadingState. OutCoinsDiffCallback keys rows
 * by memberId, and OutCoinsViewHolder fills one row.
 */
package melnovio.tenacity.tas.content.invite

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
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.SelfInviteUserOutCoinInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.getCircleCropTransform
import core.getStringRes
import core.loadImage

class AtvListInviteOutCoins : SuperActivity() {
    /**
     * Created lazily, so it is first built when onCreate registers its observers.
     */
    private val viewModel by lazy { ListInviteOutCoinsViewModel() }

    private val adapter by lazy {
        OutCoinsAdapter(OutCoinsDiffCallback())
    }

    /**
     * Lazy so that findViewById runs only after setContentView; resolving it earlier would find no
     * view.
     */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    class OutCoinsDiffCallback : DiffUtil.ItemCallback<SelfInviteUserOutCoinInfo>() {

        override fun areItemsTheSame(
            oldItem: SelfInviteUserOutCoinInfo,
            newItem: SelfInviteUserOutCoinInfo
        ): Boolean {
            // memberId is the row identity, so two records for the same member are treated as the
            // same row across updates.
            return oldItem.memberId == newItem.memberId
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserOutCoinInfo,
            newItem: SelfInviteUserOutCoinInfo
        ): Boolean {
            // A row is left unchanged only when the items are equal with == and share a memberId;
            // otherwise DiffUtil rebinds it.
            return oldItem == newItem && oldItem.memberId == newItem.memberId
        }

    }

    /**
     * Inflated against the parent for its layout params, with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    class OutCoinsViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.unit_invite_out_coins,
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(rootView) {

        private val titleView = rootView.findViewById<TextView>(R.id.title)
        private val contentView = rootView.findViewById<TextView>(R.id.content)
        private val text1View = rootView.findViewById<TextView>(R.id.text1Value)
        private val text2View = rootView.findViewById<TextView>(R.id.text2Value)
        private val text3View = rootView.findViewById<TextView>(R.id.text3Value)
        private val text4View = rootView.findViewById<TextView>(R.id.text4Value)
        private val text5View = rootView.findViewById<TextView>(R.id.text5Value)
        private val avatarView = rootView.findViewById<ImageView>(R.id.avatar)


        fun bind(item: SelfInviteUserOutCoinInfo) {
            avatarView.loadImage(
                item.profilePicture,
                40.dpToPx(),
                40.dpToPx(),
                getCircleCropTransform()
            )
            titleView.text = item.nickName
            // Prefixes the room number with a literal tag, for example roomNo 8123 shows as
            // "ID:8123".
            contentView.text = "ID:${item.roomNo}"
            // Each amount is shown as is and followed by the out_coin string resource, so a
            // totalIncome of 120 shows as 120 directly followed by that unit text; the same
            // pattern fills the four lines below.
            text1View.text = "${item.totalIncome}${getStringRes(R.string.out_coin)}"
            text2View.text = "${item.videoIncome}${getStringRes(R.string.out_coin)}"
            text3View.text = "${item.voiceIncome}${getStringRes(R.string.out_coin)}"
            text4View.text = "${item.chatIncome}${getStringRes(R.string.out_coin)}"
            text5View.text = "${item.giftIncome}${getStringRes(R.string.out_coin)}"
        }

    }


    class OutCoinsAdapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<SelfInviteUserOutCoinInfo>
    ) : PagingDataAdapter<SelfInviteUserOutCoinInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OutCoinsViewHolder) {
                // getItem returns null for positions not yet loaded, and those rows are not bound.
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // viewType is ignored because there is only one row type.
            return OutCoinsViewHolder(parent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_list)
        topLayout.loadingText.setText("已邀请用户奖励明细")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Removing the item animator stops rows from animating when paging swaps in new data.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The view model's coin list is cleared before refresh() makes the paging source
            // reload from the first page.
            viewModel.clearCoins()
            adapter.refresh()
        }


        viewModel.loadingState.observe(this) {
            // The spinner tracks loadingState for every load, not only for pulls.
            swipeRefreshLayout.isRefreshing = it
        }

        viewModel.pagingDataValue.observe(this) {
            // submitData runs within the activity lifecycle, and each newly emitted PagingData
            // replaces the previous one.
            adapter.submitData(lifecycle, it)
        }
    }


}
