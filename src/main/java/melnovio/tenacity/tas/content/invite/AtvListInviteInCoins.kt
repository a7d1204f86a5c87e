/*
 * Shows a paged, pull-to-refresh list of SelfInviteUserInCoinInfo records, one row each with a
 * title, a formatted time, a description, an optional status label and a round avatar. onCreate
 * connects an InCoinsAdapter to the RecyclerView and passes it each PagingData emitted by the view
 * model's pagingData LiveData. It also mirrors the view model's loadingState onto the swipe
 * spinner. InCoinsDiffCallback matches rows across page updates, and InCoinsViewHolder inflates
 * and fills a single row.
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
import melnovio.tenacity.tas.model.SelfInviteUserInCoinInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.formatDateTimeFull
import core.getCircleCropTransform
import core.getColor
import core.loadImage

class AtvListInviteInCoins : SuperActivity() {
    /**
     * Created lazily, so it is first built when onCreate registers its observers.
     */
    private val viewModel by lazy { ListInviteInCoinsViewModel() }

    private val adapter by lazy {
        InCoinsAdapter(InCoinsDiffCallback())
    }

    /**
     * Lazy so that findViewById runs only after setContentView in onCreate; resolving it earlier
     * would find no view.
     */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    class InCoinsDiffCallback : DiffUtil.ItemCallback<SelfInviteUserInCoinInfo>() {

        override fun areItemsTheSame(
            oldItem: SelfInviteUserInCoinInfo,
            newItem: SelfInviteUserInCoinInfo
        ): Boolean {
            // recordId is the row identity, so a record whose recordId is unchanged is updated in
            // place instead of being removed and inserted again.
            return oldItem.recordId == newItem.recordId
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserInCoinInfo,
            newItem: SelfInviteUserInCoinInfo
        ): Boolean {
            // A row counts as unchanged only when the items are equal with == and share a
            // recordId; only then does DiffUtil skip rebinding it.
            return oldItem == newItem && oldItem.recordId == newItem.recordId
        }

    }

    /**
     * The row is inflated against the parent so it gets the parent's layout params, but with
     * attachToRoot false because RecyclerView attaches it itself.
     */
    class InCoinsViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.unit_invite_in_coins,
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(rootView) {

        private val titleView = rootView.findViewById<TextView>(R.id.title)
        private val contentView = rootView.findViewById<TextView>(R.id.content)
        private val valueView = rootView.findViewById<TextView>(R.id.value)
        private val statusView = rootView.findViewById<TextView>(R.id.itemStatus)
        private val avatarView = rootView.findViewById<ImageView>(R.id.avatar)


        fun bind(item: SelfInviteUserInCoinInfo) {
            titleView.text = item.detailedTitle
            contentView.text = item.detailedTime.formatDateTimeFull()
            valueView.text = item.detailedDesc
            // The status label shows only when receiveStatus is 0; any other value hides it with
            // GONE, so it takes no space.
            statusView.visibility =
                if ( item.receiveStatus == 0 ) View.VISIBLE else View.GONE
            // The avatar is requested at a 40dp square and circle-cropped.
            avatarView.loadImage(
                item.profilePicture,
                40.dpToPx(),
                40.dpToPx(),
                getCircleCropTransform()
            )
            // Colours are set on every bind because holders are recycled, and the ThemeManager
            // check picks one of two colour sets.
            if (ThemeManager.isThemeSwitchable()) {
                titleView.setTextColor("#101418".getColor())
                valueView.setTextColor("#101418".getColor())
                statusView.setTextColor("#566470".getColor())
                contentView.setTextColor("#566470".getColor())
            } else {
                titleView.setTextColor("#FFFFFF".getColor())
                valueView.setTextColor("#FFFFFF".getColor())
                statusView.setTextColor("#AAAAAA".getColor())
                contentView.setTextColor("#AAAAAA".getColor())
            }
        }


    }


    class InCoinsAdapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<SelfInviteUserInCoinInfo>
    ) : PagingDataAdapter<SelfInviteUserInCoinInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is InCoinsViewHolder) {
                // getItem returns null for positions whose page is not loaded yet, and such rows
                // are left unbound.
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // viewType is ignored because the list has a single row type.
            return InCoinsViewHolder(parent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before topLayout or any other findViewById lookup.
        setContentView(R.layout.atv_list)
        topLayout.loadingText.setText("已邀请用户充值明细")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // With no item animator, rows are redrawn without animation when new pages replace old
        // ones.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The view model's list is cleared first, then refresh() tells the paging source to
            // reload from the first page.
            viewModel.clearInviteList()
            adapter.refresh()
        }


        viewModel.loadingState.observe(this) {
            // The spinner follows loadingState, so it also shows and hides for loads that were not
            // started by a pull.
            swipeRefreshLayout.isRefreshing = it
        }

        viewModel.pagingData.observe(this) {
            // The lifecycle form of submitData collects the data in the activity's lifecycle, and
            // each new PagingData replaces the one before it.
            adapter.submitData(lifecycle, it)
        }
    }


}
