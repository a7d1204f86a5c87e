/*
 * Shows system messages as a paged list: the activity observes two streams from
 * SysMessageViewModel, one toggling the title bar's loading state and one delivering PagingData to
 * the adapter. The adapter builds SysMessageViewHolder rows, binds each non-null item, and uses
 * SysMessageDiffCallback to work out which rows changed. Each row follows ThemeManager.theme for
 * its text colors.
 */
package melnovio.tenacity.tas.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.model.SysMessageItemInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.formatDateTimeFull
import core.getColor
import core.getViewLifecycleOwner
import io.rong.imlib.R as RR

class AtvSysMessage: SuperActivity() {
    /**
     * Both are created on first use in onCreate; the adapter gets the id-based diff callback
     * defined below.
     */
    private val viewModel: SysMessageViewModel by lazy { SysMessageViewModel() }
    private val adapter: SysMessageAdapter by lazy { SysMessageAdapter(SysMessageDiffCallback()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.atv_sys_message)

        val topLayout = findViewById<TitleLayout>(R.id.topLayout)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, rows that change after a paging refresh are redrawn in place
        // without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        // When success is true, the title shows the loading caption and the indicator is visible;
        // when false, the caption becomes the plain title and the indicator is hidden.
        viewModel.successState.observe(this) { success ->
            topLayout.loadingText.text = if (success) "数据载入中" else "系统消息"
            topLayout.enterLoading.visibility = if (success) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(this) { data ->
            adapter.submitData(lifecycle, data)
        }
    }

    class SysMessageAdapter(pagingAdapterDiff: DiffUtil.ItemCallback<SysMessageItemInfo>):
        PagingDataAdapter<SysMessageItemInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SysMessageViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? SysMessageViewHolder)?.bind(getItem(position) ?: return)
        }
    }

    class SysMessageDiffCallback: DiffUtil.ItemCallback<SysMessageItemInfo>() {
        override fun areItemsTheSame(
            oldItem: SysMessageItemInfo,
            newItem: SysMessageItemInfo
        ): Boolean {
            // Two entries count as the same row when their ids match, whatever their other fields
            // hold.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: SysMessageItemInfo,
            newItem: SysMessageItemInfo
        ): Boolean {
            // A row is redrawn unless the ids match and the items are also equal under equals.
            return newItem.id == oldItem.id && newItem == oldItem
        }
    }

    /**
     * By default the row layout is inflated with parent for layout params but not attached, as
     * RecyclerView requires.
     */
    class SysMessageViewHolder(parent: ViewGroup,
                               rootView: View = LayoutInflater.from(parent.context).inflate(
                                   R.layout.sys_message_view_holder, parent, false
                               ),): RecyclerView.ViewHolder(rootView) {
        /**
         * The title and time views are looked up by ids from the RR resources, while content uses
         * the app's R.
         */
        private val titleView = itemView.findViewById<TextView>(RR.id.title)
        private val contentView = itemView.findViewById<TextView>(R.id.content)
        private val timeView = itemView.findViewById<TextView>(RR.id.time)
        init {
            // On a true theme value, title and content get #101418 and time #566470; on false they
            // get #FFFFFF and #AAAAAA.
            ThemeManager.theme.observe(itemView.getViewLifecycleOwner()) {
                titleView.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
                contentView.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
                timeView.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            }
        }

        fun bind(item: SysMessageItemInfo) {
            titleView.text = item.msgTitle
            contentView.text = item.msgContent
            // releaseTime is shown through formatDateTimeFull rather than as its raw value.
            timeView.text = item.releaseTime.formatDateTimeFull()
        }
    }
}
