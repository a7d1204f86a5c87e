/*
 * Shows a paged ranking list and opens a user's profile when a row is tapped. The first row uses a
 * larger top layout and all later rows use a compact layout. The view model, built from typeId and
 * requestId, supplies three LiveData streams: paging data goes to the adapter, the loading flag
 * drives the swipe-refresh spinner, and the plain list toggles the empty view. Pull-to-refresh
 * calls adapter.refresh(). Arguments must be set through newInstance before the lazy fields are
 * first read.
 */
package melnovio.tenacity.tas.content.ranking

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
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.toRankingNickname
import melnovio.tenacity.tas.model.RankingUserInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.getStatusBarHeightOrZero
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

class RankingFragment : SuperFragment() {

    companion object {
        /**
         * Puts both ids in the arguments bundle, so they survive fragment recreation and can be
         * read later by the lazy typeId and requestId fields.
         */
        fun newInstance(typeId: Int, requestId: Int): RankingFragment {
            return RankingFragment().apply {
                val bundle = Bundle()
                bundle.putInt("typeId", typeId)
                bundle.putInt("requestId", requestId)
                arguments = bundle
            }
        }
    }

    /**
     * The !! throws if arguments is null. If arguments exists but the key is missing, getInt
     * returns 0 instead.
     */
    private val typeId by lazy { arguments?.getInt("typeId")!! }
    private val requestId by lazy { arguments?.getInt("requestId")!! }
    /**
     * Built directly on first access, so each fragment instance gets its own view model.
     */
    private val viewModel by lazy { RankingViewModel(typeId, requestId) }
    /**
     * One lazy adapter is shared by the refresh listener and the paging observer, so both act on
     * the same paged data.
     */
    private val adapter by lazy { RankingAdapter(createDiffCallback()) }

    private fun createDiffCallback(): DiffUtil.ItemCallback<RankingUserInfo> {
        return RankingDiffCallback()
    }

    class RankingDiffCallback : DiffUtil.ItemCallback<RankingUserInfo>() {
        override fun areItemsTheSame(
            oldItem: RankingUserInfo,
            newItem: RankingUserInfo
        ): Boolean {
            return newItem.memberId == oldItem.memberId && newItem.equals(oldItem)
        }

        override fun areContentsTheSame(
            oldItem: RankingUserInfo,
            newItem: RankingUserInfo
        ): Boolean {
            return newItem.memberId == oldItem.memberId
        }

    }

    class RankingAdapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<RankingUserInfo>
    ) : PagingDataAdapter<RankingUserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        /**
         * getItem can return null for positions that are not loaded yet, and those holders are
         * left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RankingViewHolder) {
                getItem(position)?.also {
                    holder.bind(it)
                }
            } else if (holder is RankingTopViewHolder) {
                getItem(position)?.also {
                    holder.bind(it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // View type 1 comes only from getItemViewType for position 0.
            return if (viewType == 1) {
                RankingTopViewHolder(parent)
            } else {
                RankingViewHolder(parent)
            }
        }

        /**
         * Only position 0 gets type 1. For example, positions 0, 1 and 2 map to 1, 0 and 0, so the
         * first user gets the top layout and the rest get ordinary rows.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                1
            } else {
                0
            }
        }

    }

    class RankingViewHolder(
        parent: ViewGroup,
        itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ranking_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(itemView) {
        val posText: TextView = itemView.findViewById(R.id.posText)
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.name)
        val reward: TextView = itemView.findViewById(R.id.reward)
        val desc: TextView = itemView.findViewById(R.id.desc)


        /**
         * Colours and background are picked from ThemeManager.isThemeSwitchable() once, when the
         * holder is created. bind does not reapply them, so a recycled holder keeps the theme it
         * was created with.
         */
        init {
            val isLight = ThemeManager.isThemeSwitchable()
            posText.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
            name.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
            desc.setTextColor(getColor(if (isLight) "#566470" else "#797979"))
            itemView.setBackgroundResource(if (isLight) R.drawable.s_ffffff else R.drawable.s_151515)
            reward.setTextColor(getColor(if (isLight) "#ff0000" else "#fdfd70"))
        }

        /**
         * Each bind replaces the click listener, so a tap always opens the profile of the item
         * currently shown, even after the holder is recycled.
         */
        fun bind(item: RankingUserInfo) {
            posText.text = item.ranking.toString()
            // Uses toRankingNickname, while the top row shows nickName unchanged.
            name.text = item.toRankingNickname()
            avatar.loadImage(
                item.profilePicture,
                width = dpToPx(50),
                height = dpToPx(50),
                getCircleCropTransform()
            )
            reward.text = item.awardGift
            desc.text = item.charmDifferenceDesc
            itemView.setOnSingleClickListener {
                val intent = Intent(itemView.context, AtvUser2::class.java)
                intent.putExtra("userId", item.memberId)
                startActivityFromTop(intent)
            }
        }
    }

    class RankingTopViewHolder(
        parent: ViewGroup,
        itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ranking_top_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.name)
        val reward: TextView = itemView.findViewById(R.id.reward)
        val userLayout: View = itemView.findViewById(R.id.userLayout)

        /**
         * The top row shows no position or description. Its click target is userLayout, not the
         * whole item view.
         */
        fun bind(item: RankingUserInfo) {
            name.text = item.nickName
            avatar.loadImage(item.profilePicture, dpToPx(100), dpToPx(100), getCircleCropTransform())
            reward.text = item.awardGift
            userLayout.setOnSingleClickListener {
                val intent = Intent(itemView.context, AtvUser2::class.java)
                intent.putExtra("userId", item.memberId)
                startActivityFromTop(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        val statusBarHeight = getStatusBarHeightOrZero()
        // The spinner offset allows for a 90dp header plus the status bar. For example, at density
        // 2 with a 50px status bar, offset is 230px and the spinner travels from 270px to 310px.
        val offset = dpToPx(90) + statusBarHeight
        swipeRefreshLayout.setProgressViewOffset(
            false, offset + dpToPx(20), offset + dpToPx(40)
        )
        // The refresh only restarts paging. The spinner is cleared by the loadingState observer,
        // not here.
        swipeRefreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // Removing the item animator stops change animations when new paging data is diffed in.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        viewModel.loadingState.observe(viewLifecycleOwner) {
            swipeRefreshLayout.isRefreshing = it
        }
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        // The empty view follows rankingList rather than the adapter's item count, so it depends
        // on the view model keeping that list in step with the paged data.
        viewModel.rankingList.observe(viewLifecycleOwner) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(viewLifecycleOwner) {
            // This submitData overload is bound to the fragment's lifecycle and replaces any
            // earlier paging stream the adapter held.
            adapter.submitData(lifecycle, it)
        }
        // The empty layout is dimmed to 80% opacity when the theme is not switchable.
        emptyLayout.alpha = if (ThemeManager.isThemeSwitchable()) 1f else 0.8f
    }
}
