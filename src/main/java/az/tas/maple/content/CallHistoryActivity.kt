/*
 * Shows a paged list of past calls with pull-to-refresh and an empty-state view. The activity
 * connects the view model's LiveData to the screen: pagingData goes into the adapter, loading
 * drives the refresh spinner, and history decides whether the empty layout shows. The diff
 * callback matches rows by memberId, so updates rebind only rows whose data changed. Each row
 * shows an audio or video icon with a duration or unanswered text, and a tap opens the member's
 * user screen.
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
import az.tas.maple.content.user.User2Activity
import az.tas.maple.paging.PagingAdapter
import az.tas.maple.model.CallHistoryInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dp
import core.formatDuration
import core.formatTime
import core.imageOptions
import core.launchActivity
import core.loadImage
import core.onClick

class CallHistoryActivity : SuperActivity() {
    private val viewModel by lazy { CallHistoryViewModel() }
    private val adapter by lazy { CallHistoryAdapter(createDiffCallback()) }
    private fun createDiffCallback() = CallHistoryDiffCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "通话历史记录页面"
        setContentView(R.layout.list_activity)
        val topLayout = findViewById<TitleLayout>(R.id.topLayout)
        topLayout.setTitle("通话历史记录")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, rows change in place without fade or move animations when new
        // paging data arrives.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // The view model skips its cached history for the one refresh, then the adapter reloads
        // from page 1.
        swipeRefreshLayout.setOnRefreshListener { viewModel.disableFirstLoad().also { adapter.refresh() } }

        // Only the view model's loading state stops the spinner, so a refresh must end with
        // loading set back to false.
        viewModel.loading.observe(this) { swipeRefreshLayout.isRefreshing = it }

        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        // The empty view depends on the history list, not on the adapter's item count.
        viewModel.history.observe(this) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        // Passing the activity lifecycle ties each submitted paging data set to this screen.
        viewModel.pagingData.observe(this) { adapter.submitData(this.lifecycle, it) }
        emptyLayout.alpha = 1f
    }

    class CallHistoryDiffCallback : DiffUtil.ItemCallback<CallHistoryInfo>() {
        /**
         * True only when memberId matches and the whole items are equal. areItemsTheSame below checks memberId
         * alone, so a changed field on the same member still counts as a difference here.
         */
        override fun areContentsTheSame(oldItem: CallHistoryInfo, newItem: CallHistoryInfo): Boolean = newItem.memberId == oldItem.memberId && newItem == oldItem

        /**
         * Rows are the same item whenever memberId matches, whatever else changed.
         */
        override fun areItemsTheSame(oldItem: CallHistoryInfo, newItem: CallHistoryInfo): Boolean = newItem.memberId == oldItem.memberId
    }

    /**
     * The holder inflates its own row layout from the parent, so the adapter needs only the parent
     * to build one.
     */
    class CallHistoryViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.call_history_view_holder, parent, false)) : RecyclerView.ViewHolder(rootView) {
        val avatarView = rootView.findViewById<ImageView>(R.id.avatar)
        val nameView = rootView.findViewById<TextView>(R.id.name)
        val timeView = rootView.findViewById<TextView>(io.rong.imlib.R.id.time)
        val callTypeDescView = rootView.findViewById<TextView>(R.id.callTypeDesc)
        val callTypeIcon = rootView.findViewById<ImageView>(R.id.callType)

        fun bind(item: CallHistoryInfo) {
            avatarView.loadImage(item.profilePicture, dp(50), dp(50), imageOptions())
            nameView.text = item.nickName
            timeView.text = formatTime(item.inviteTime)
            // callType 1 takes the audio branch, and every other value takes the video branch.
            // callStatus 1 counts as answered and shows the duration. Any other status shows the
            // unanswered text. For example, callType 1 with callStatus 0 gets the audio fail icon
            // and the voice-unanswered text.
            if (item.callType == 1) {
                callTypeIcon.setImageResource(if (item.callStatus == 1) R.mipmap.call_status_audio_ok else R.mipmap.call_status_audio_fail)
                if (item.callStatus != 1) {
                    callTypeDescView.text = "语音未接听"
                } else {
                    // A null callTime gives a null text, so the description is blank.
                    callTypeDescView.text = item.callTime?.formatDuration()
                }
            } else {
                callTypeIcon.setImageResource(if (item.callStatus == 1) R.mipmap.call_status_video_ok else R.mipmap.call_status_video_fail)
                if (item.callStatus != 1) {
                    callTypeDescView.text = "视频未接听"
                } else {
                    callTypeDescView.text = item.callTime?.formatDuration()
                }
            }
            // The listener is set again on every bind, so a recycled row opens the member of the
            // item it currently shows.
            itemView.onClick {
                val intent = Intent(itemView.context, User2Activity::class.java)
                intent.putExtra("userId", item.memberId)
                launchActivity(intent)
            }
        }
    }

    class CallHistoryAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<CallHistoryInfo>) : PagingAdapter<CallHistoryInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = CallHistoryViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // When getItem returns null, bind is skipped and the row keeps whatever it showed
            // before.
            if (holder is CallHistoryViewHolder) {
                getItem(position)?.let { holder.bind(it) }
            }
        }
    }
}
