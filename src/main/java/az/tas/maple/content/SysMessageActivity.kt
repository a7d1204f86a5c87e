/*
 * Shows system notifications in a paged list with pull-to-refresh. onCreate observes three
 * LiveData values from SysMessageViewModel: loading drives the refresh spinner, items toggles the
 * empty placeholder, and pagingData is passed with the activity lifecycle to the adapter's B9. A
 * swipe calls clearFirstLoad on the view model and then vl on the adapter. Rows are matched by id
 * through SysMessageDiffCallback, and SysMessageViewHolder fills each row's title, body and
 * formatted release time.
 */
package az.tas.maple.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.e0.Q8
import az.tas.maple.model.SysMessageItemInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.formatTime
import core.parseColor

class SysMessageActivity : SuperActivity() {
    private val viewModel by lazy { SysMessageViewModel() }

    /**
     * Lazy, so the adapter and its diff callback are created once, when onCreate first reads it.
     */
    private val adapter by lazy { SysMessageAdapter(createDiffCallback()) }

    private fun createDiffCallback() = SysMessageDiffCallback()

    /**
     * Runs on each swipe; the view model call comes before the adapter call.
     */
    private fun refreshMessages() {
        viewModel.clearFirstLoad()
        adapter.vl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "系统通知页面"
        setContentView(R.layout.list_activity)

        val topLayout: TitleLayout = findViewById(R.id.topLayout)

        topLayout.setTitle("系统通知")

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SysMessageActivity)
            // With no item animator, rows change in place without animation when the paged list is
            // diffed.
            itemAnimator = null
            adapter = this@SysMessageActivity.adapter
        }

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { refreshMessages() }
        }

        // The spinner follows the view model's loading value rather than being switched off in the
        // refresh listener.
        viewModel.loading.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }

        val emptyLayout: View = findViewById(R.id.emptyLayout)

        // An empty list gives VISIBLE, so the placeholder shows; a list with one item gives GONE.
        viewModel.items.observe(this) {
            emptyLayout.visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        viewModel.pagingData.observe(this) {
            adapter.B9(lifecycle, it)
        }

        emptyLayout.alpha = 1f
    }

  /**
   * Rows count as the same item when their ids match, and as unchanged only when the whole objects
   * are also equal.
   */
  class SysMessageDiffCallback : DiffUtil.ItemCallback<SysMessageItemInfo>() {
        override fun areItemsTheSame(
            oldItem: SysMessageItemInfo,
            newItem: SysMessageItemInfo
        ): Boolean {
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: SysMessageItemInfo,
            newItem: SysMessageItemInfo
        ): Boolean {
            // The id check runs first, so equals is reached only for rows with the same id.
            return newItem.id == oldItem.id && newItem == oldItem
        }
    }

    /**
     * Uses a single view type; onBindViewHolder skips any holder that is not a
     * SysMessageViewHolder.
     */
    class SysMessageAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<SysMessageItemInfo>) : Q8<SysMessageItemInfo, RecyclerView.ViewHolder>(
        pagingAdapterDiff
    ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return SysMessageViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SysMessageViewHolder) {
                // A null item leaves the row as it was.
                getItem(position)?.let(holder::bind)
            }
        }
    }

    /**
     * Inflates sys_message_view_holder without attaching it to the parent; the root view is a
     * default parameter, so callers pass only the parent.
     */
    class SysMessageViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.sys_message_view_holder, parent, false)) : RecyclerView.ViewHolder(
        rootView
    ) {
        /**
         * The title and time ids come from io.rong.imlib.R, while the content id comes from the
         * app's own R.
         */
        private val titleView: TextView = rootView.findViewById<TextView>(io.rong.imlib.R.id.title)
        private val contentView: TextView = rootView.findViewById<TextView>(R.id.content)
        private val timeView: TextView = rootView.findViewById<TextView>(io.rong.imlib.R.id.time)

        /**
         * Colours are set once per holder, not on each bind.
         */
        init {
            titleView.setTextColor(parseColor("#333333"))
            contentView.setTextColor(parseColor("#333333"))
            timeView.setTextColor(parseColor("#A5A5A5"))
        }

        fun bind(item: SysMessageItemInfo) {
            titleView.setText(item.msgTitle)
            contentView.setText(item.msgContent)
            timeView.setText(formatTime(item.releaseTime))
        }
    }
}
