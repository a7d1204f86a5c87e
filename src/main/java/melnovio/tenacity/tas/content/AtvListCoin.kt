/*
 * Shows a paged coin-history list for a "type" and "title" passed in the intent. A view model
 * built for that type publishes paging data, which is handed to a PagingDataAdapter. The view
 * model's loading flag drives the swipe-refresh spinner. A pull to refresh clears the view model's
 * coins and then makes the adapter reload. Rows show a signed amount for the two coin types and
 * the item's description for any other type, in colours that depend on the theme.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.model.CoinHistoryInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.formatDateTimeFull
import core.getColor

class AtvListCoin : SuperActivity() {
    private val type: String by lazy {
        // The lazy value throws on first access, during onCreate, if the extra is missing.
        intent.getStringExtra("type")!!
    }
    private val title: String by lazy {
        intent.getStringExtra("title")!!
    }
    private val viewModel: ListCoinViewModel by lazy {
        // The factory is only used the first time. After that the provider returns the existing
        // view model, even if the activity was recreated.
        ViewModelProvider(
            this,
            ListCoinViewModel.Factory(type)
        ).get(ListCoinViewModel::class.java)
    }

    private val adapter: CoinListAdapter by lazy {
        CoinListAdapter(type, createDiffCallback())
    }

    private val topLayout: TitleLayout by lazy {
        findViewById(R.id.topLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_list)
        // The title bar's loading label is used here to show the page title.
        topLayout.loadingText.text = title

        findViewById<RecyclerView>(R.id.recyclerView).run {
            itemAnimator = null
            adapter = this@AtvListCoin.adapter
            layoutManager = LinearLayoutManager(this@AtvListCoin)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener {
                refreshData()
            }

            // Lets the view model, not the refresh listener, decide when the spinner stops.
            viewModel.loading.observe(this@AtvListCoin) {
                this.isRefreshing = it
            }
        }

        viewModel.pagingData.observe(this) {
            // Submitting with the activity lifecycle stops collecting the previous paging data
            // once new data arrives or the activity is destroyed.
            adapter.submitData(lifecycle, it)
        }
    }

    private fun refreshData() {
        // The view model's coins are cleared before the adapter is asked to invalidate and reload
        // its paging data.
        viewModel.clearCoins()
        adapter.refresh()
    }

    private fun createDiffCallback() = CoinDiffCallback()

    class CoinListAdapter(
        val type: String,
        pagingAdapterDiff: DiffUtil.ItemCallback<CoinHistoryInfo>
    ) : PagingDataAdapter<CoinHistoryInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return CoinViewHolder(parent, type)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CoinViewHolder) {
                // A null item (a placeholder) is skipped, and the row keeps whatever it showed
                // before.
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }
    }

    class CoinViewHolder(
        parent: ViewGroup,
        val type: String,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.unit_list_coin, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val infoView: TextView = rootView.findViewById(R.id.info)
        private val timeView: TextView = rootView.findViewById(R.id.time)
        private val contentView: TextView = rootView.findViewById(R.id.text)

        fun bind(item: CoinHistoryInfo) {
            infoView.text = item.content
            timeView.text = formatDateTimeFull(item.createTime)
            contentView.text = when (type) {
                "inCoinTake", "inCoinCost" -> {
                    // Item type 0 counts as income. For example, amount 50 with type 0 shows
                    // "+50", and any other item type shows "-50".
                    val sign = if (item.type == 0) "+" else "-"
                    "$sign${item.amount}"
                }
                else -> item.desc
            }
            // A switchable theme gets dark text for a light background, and otherwise white and
            // grey text are used.
            infoView.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
            timeView.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#566470") else getColor("#AAAAAA"))
            contentView.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        }
    }


    class CoinDiffCallback : DiffUtil.ItemCallback<CoinHistoryInfo>() {
        override fun areItemsTheSame(
            oldItem: CoinHistoryInfo,
            newItem: CoinHistoryInfo
        ): Boolean {
            // Rows keep their identity by id, so an item whose fields changed is updated in place
            // rather than removed and re-added.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: CoinHistoryInfo,
            newItem: CoinHistoryInfo
        ): Boolean {
            // Contents match only when the ids and the whole objects compare equal.
            return newItem.id == oldItem.id && newItem == oldItem
        }
    }
}
