/*
 * Shows a paged, pull-to-refresh list of past calls in a RecyclerView. The activity observes three
 * streams from CallHistoryViewModel: the loading flag drives the refresh spinner, the history list
 * toggles the empty view, and paging data is handed to AtvCallHistoryAdapter. The adapter creates
 * a CallHistoryViewHolder for each row, which sets its theme colours once when built and fills in
 * the avatar, name, time and call outcome on bind. Tapping a row opens AtvUser2 for that member,
 * and CallHistoryDiffCallback matches rows across refreshes by memberId.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.content.res.ColorStateList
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
import melnovio.tenacity.util.ThemeManager
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.model.CallHistoryInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.formatDateTimeFull
import core.formatDuration
import core.getCircleCropTransform
import core.getColor
import core.dpToPx
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

class AtvCallHistory : SuperActivity() {

    private val viewModel by lazy { CallHistoryViewModel() }
    /**
     * Created on first use in onCreate and reused by reloadData, so refresh acts on the same
     * adapter that the RecyclerView holds.
     */
    private val adapter by lazy { AtvCallHistoryAdapter(createDiffCallback()) }

    private fun createDiffCallback(): CallHistoryDiffCallback {
        return CallHistoryDiffCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "通话历史记录页面"
        setContentView(R.layout.atv_list)

        val topLayout = findViewById<TitleLayout>(R.id.topLayout)
        topLayout.loadingText.text = "通话历史记录"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, rows that paging diffs rebind update in place instead of
        // cross-fading.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // Only starts the reload; the spinner is turned off through the loadingState observer
        // below.
        swipeRefreshLayout.setOnRefreshListener {
            reloadData()
        }

        viewModel.loadingState.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }

        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        // The empty view follows historyList, not the paged items: an empty list shows it, and any
        // entries hide it.
        viewModel.historyList.observe(this) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(this) {
            // The lifecycle overload stops collecting when the activity is destroyed, and each new
            // emission replaces the previous paging data.
            adapter.submitData(lifecycle, it)
        }
        emptyLayout.alpha = if (ThemeManager.isThemeSwitchable()) 1f else 0.8f
    }


    /**
     * ignoreCache runs before adapter.refresh, so whatever it sets is already in place when the
     * refresh invalidates the source and loads again.
     */
    private fun reloadData() {
        viewModel.ignoreCache()
        adapter.refresh()
    }


    class AtvCallHistoryAdapter(diff: DiffUtil.ItemCallback<CallHistoryInfo>) :
        PagingDataAdapter<CallHistoryInfo, RecyclerView.ViewHolder>(diff) {


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return CallHistoryViewHolder(parent);
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CallHistoryViewHolder) {
                // getItem returns null for placeholders that are not loaded yet, and such rows are
                // skipped.
                val item = getItem(position)
                if (item != null) {
                    holder.bind(item)
                }
            }
        }

    }


    /**
     * The default rootView inflates the row layout, so the adapter passes only the parent.
     */
    class CallHistoryViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_history_view_holder, parent, false)
    ) :
        RecyclerView.ViewHolder(rootView) {

        private val avatar = rootView.findViewById<ImageView>(R.id.avatar)
        private val nameView = rootView.findViewById<TextView>(R.id.name)
        private val timeView = rootView.findViewById<TextView>(R.id.time)
        private val callTypeDesc = rootView.findViewById<TextView>(R.id.callTypeDesc)
        private val callTypeIcon = rootView.findViewById<ImageView>(R.id.callType)

        /**
         * The theme is read once per holder when it is created. Switchable themes get dark text on
         * a white background, and others get light text on a dark background.
         */
        init {
            val isThemeSwitchable = ThemeManager.isThemeSwitchable()
            callTypeIcon.imageTintList =
                ColorStateList.valueOf(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
            nameView.setTextColor(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
            timeView.setTextColor(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
            callTypeDesc.setTextColor(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
            itemView.setBackgroundResource(if (isThemeSwitchable) R.drawable.s_ffffff else R.drawable.s_151515)
        }

        fun bind(item: CallHistoryInfo) {
            // Loads the avatar at a 46dp square with a circular crop.
            avatar.loadImage(
                item.profilePicture,
                46.dpToPx,
                46.dpToPx,
                transform = getCircleCropTransform(),
            )
            nameView.text = item.nickName
            timeView.text = item.inviteTime.formatDateTimeFull()
            // callType 1 is a voice call; any other value is shown as a video call
            if (item.callType == 1) {
                // callStatus 1 means connected and gets the ok icon and the formatted duration.
                // Any other status gets the fail icon and the unanswered text. A null callTime
                // leaves the description empty.
                callTypeIcon.setImageResource(if (item.callStatus == 1) R.mipmap.call_status_audio_ok else R.mipmap.call_status_audio_fail)
                callTypeDesc.text =
                    if (item.callStatus == 1) item.callTime?.formatDuration() else "语音未接听"
            } else {
                callTypeIcon.setImageResource(if (item.callStatus == 1) R.mipmap.call_status_video_ok else R.mipmap.call_status_video_fail)
                callTypeDesc.text =
                    if (item.callStatus == 1) item.callTime?.formatDuration() else "视频未接听"
            }
            // The listener is set again on every bind, so a recycled row opens the member it
            // currently shows.
            itemView.setOnSingleClickListener {
                Intent(
                    itemView.context,
                    AtvUser2::class.java
                ).apply {
                    putExtra("userId", item.memberId)
                }.also { intent ->
                    startActivityFromTop(intent)
                }
            }
        }

    }

    class CallHistoryDiffCallback : DiffUtil.ItemCallback<CallHistoryInfo>() {
        override fun areItemsTheSame(
            oldItem: CallHistoryInfo,
            newItem: CallHistoryInfo
        ): Boolean {
            // Rows with the same memberId count as one item, so two calls with one member share an
            // identity.
            return newItem.memberId == oldItem.memberId
        }

        override fun areContentsTheSame(
            oldItem: CallHistoryInfo,
            newItem: CallHistoryInfo
        ): Boolean {
            // Contents match only when equals also holds. Otherwise the row is rebound.
            return newItem.memberId == oldItem.memberId && newItem == oldItem
        }

    }


}
