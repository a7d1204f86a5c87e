package az.tas.maple.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.e0.Q8
import az.tas.maple.model.CoinHistoryInfo
import az.tas.maple.z.r3
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.formatTime
import core.parseColor

class ListCoinActivity : SuperActivity() {

    private val type by lazy { intent.getStringExtra("type")!! }
    private val titleText by lazy { intent.getStringExtra("title") }
    private val viewModel by lazy {
        r3(this, ListCoinViewModel.Factory(type)).q9(ListCoinViewModel::class.java)
    }
    private val adapter by lazy { CoinHistoryAdapter(type, createDiff()) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = titleText ?: "代币收支页面"
        setContentView(R.layout.list_activity)
        topLayout.title = titleText ?: ""
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            itemAnimator = null
            adapter = this@ListCoinActivity.adapter
            layoutManager = LinearLayoutManager(this@ListCoinActivity)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { onRefresh() }
            viewModel.loading.observe(this@ListCoinActivity) { isRefreshing = it }
        }
        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        viewModel.coinHistory.observe(this) {
            emptyLayout.isVisible = it.isEmpty()
        }
        viewModel.getPager().observe(this) { pagingData ->
            adapter.B9(this.lifecycle, pagingData)
        }
        emptyLayout.alpha = 1f
    }

    private fun onRefresh() {
        viewModel.invalidateCache()
        adapter.vl()
    }

    private fun createDiff(): CoinHistoryDiffCallback {
        return CoinHistoryDiffCallback()
    }

    class CoinHistoryDiffCallback : DiffUtil.ItemCallback<CoinHistoryInfo>() {
        override fun areContentsTheSame(
            oldItem: CoinHistoryInfo,
            newItem: CoinHistoryInfo
        ): Boolean {
            return newItem.id == oldItem.id && newItem == oldItem
        }

        override fun areItemsTheSame(oldItem: CoinHistoryInfo, newItem: CoinHistoryInfo): Boolean {
            return newItem.id == oldItem.id
        }

    }

    class CoinHistoryAdapter(
        val type: String,
        diff: DiffUtil.ItemCallback<CoinHistoryInfo>
    ) : Q8<CoinHistoryInfo, RecyclerView.ViewHolder>(diff) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is CoinHistoryViewHolder) return
            holder.bind(getItem(position) ?: return)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return CoinHistoryViewHolder(parent, type)
        }
    }

    class CoinHistoryViewHolder(
        parent: ViewGroup,
        val type: String,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_coin_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val infoView: TextView = rootView.findViewById(io.rong.imlib.R.id.info)
        private val timeView: TextView = rootView.findViewById(io.rong.imlib.R.id.time)
        private val textView: TextView = rootView.findViewById(io.rong.imlib.R.id.text)

        fun bind(item: CoinHistoryInfo) {
            infoView.text = item.content
            timeView.text = item.createTime.formatTime()
            textView.text = when (type) {
                "inCoinTake", "inCoinCost" -> {
                    when (item.type) {
                        0 -> "+"
                        else -> "-"
                    } + item.amount
                }
                else -> item.desc
            }
            infoView.setTextColor("#333333".parseColor())
            timeView.setTextColor("#A5A5A5".parseColor())
            textView.setTextColor("#333333".parseColor())
        }

    }
}
