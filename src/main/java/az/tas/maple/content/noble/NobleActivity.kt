/*
 * Shows a screen of levels with a header holding this month's total top-up, a progress view, a
 * horizontal strip of level names with their amounts, and tabbed pages with one page per level.
 * All data arrives through NobleViewModel's nobleInfo, and a single observer refreshes the header,
 * the progress view and the strip on each emission. The tab pager is built only from the first
 * emission. Buttons open the top-up screen and, when H5 is enabled, a web page.
 */
package az.tas.maple.content.noble

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import az.tas.maple.content.H5Activity
import az.tas.maple.content.NobleProgressView
import az.tas.maple.content.TopUpActivity
import az.tas.maple.util.SpanBuilder
import az.tas.maple.util.TabBinder
import az.tas.maple.model.NobleInfo
import az.tas.maple.model.NobleLvInfo
import com.google.android.material.tabs.TabLayout
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.checkH5Enabled
import core.coreWidth
import core.dp
import core.nobleTipUrl
import core.onClick
import core.parseColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

class NobleActivity : SuperActivity() {

    var lightStatusBar = false
    val toolbarBgColor = "#1D1330".parseColor()
    val statusBarBgColor = "#1D1330".parseColor()
    val navigationBarBgColor = "#1D1330".parseColor()
    val headerBgColor = "#1D1330".parseColor()
    val tabBgColor = "#1D1330".parseColor()
    val pagerBgColor = "#1D1330".parseColor()

    private val viewModel: NobleViewModel by lazy { NobleViewModel() }
    private val adapter: NobleLvAdapter by lazy { NobleLvAdapter() }

    override fun toolbarColor(): Int {
        return toolbarBgColor
    }

    override fun isLightStatusBar(): Boolean {
        return lightStatusBar
    }

    override fun statusBarColor(): Int {
        return statusBarBgColor
    }

    override fun navigationBarColor(): Int {
        return navigationBarBgColor
    }

    private fun showNobleInfo(info: NobleInfo) {
        // This runs on every nobleInfo emission but returns after the first, so the tabs and pages
        // keep the first level list. Later changes reach only the strip.
        if (initialized) return
        initialized = true
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager2>(R.id.viewPager2)

        viewPager.adapter = NobleFragmentAdapter(info, supportFragmentManager, lifecycle)

        // Tab titles line up with the pager pages because both index nobleLevelList in the same
        // order.
        val nobleNames = info.nobleLevelList.map { it.nobleName }

        TabBinder.bindTabs(tabLayout, viewPager, nobleNames)
    }

    /**
     * It stays false until the first nobleInfo emission reaches showNobleInfo.
     */
    var initialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("贵族中心页面")

        setContentView(R.layout.noble_activity)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The strip is horizontal and not reversed. With no item animator, the full refresh from
        // setItems is applied without animation.
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        val toPurchase = findViewById<View>(R.id.toPurchase)
        toPurchase.onClick {
            startActivity(Intent(it.context, TopUpActivity::class.java))
        }

        val nobleTip = findViewById<TextView>(R.id.nobleTip)
        nobleTip.onClick {
            // checkH5Enabled runs on the IO dispatcher. If it returns false, the tap does nothing.
            lifecycleScope.launch(Dispatchers.IO) {
                if (checkH5Enabled()) {
                    val intent = Intent(it.context, H5Activity::class.java)
                    intent.putExtra("url", nobleTipUrl())
                    startActivity(intent)
                }
            }
        }

        val totalCost = findViewById<TextView>(R.id.totalCost)
        val nobleProgress = findViewById<NobleProgressView>(R.id.nobleProgress)
        // Each emission builds the amount text with the sum highlighted, resets the progress view
        // and the strip, and adds one more NobleLevelDecoration.
        viewModel.nobleInfo.observe(this) {
            val span = SpanBuilder()
            span.append("本月已累计充值")
            span.appendColored(it.nobleMoney.toString(), "#FAE5B5".parseColor())
            span.append("元")
            totalCost.text = span
            nobleProgress.setup(it)
            // maxColumns is the level count minus one. With 5 levels it is 4, and an empty list
            // gives -1, which the decoration raises to 1.
            recyclerView.addItemDecoration(NobleLevelDecoration(it.nobleLevelList.size - 1))
            adapter.setItems(it.nobleLevelList)
            showNobleInfo(it)
        }
        viewModel.request()
        viewModel.requestLvPrivilege(3)


    }

    class NobleLvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = ArrayList<NobleLvInfo>()

        /**
         * The entries are copied into this adapter's own list, so later changes to the caller's
         * list are not seen until setItems is called again.
         */
        fun setItems(data: List<NobleLvInfo>) {
            this.items.clear()
            this.items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // onCreateViewHolder only returns this holder type, so the check passes for every row.
            if (holder is NobleLvNameViewHolder) {
                holder.bind(items[i])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return NobleLvNameViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * The default argument inflates the item layout without attaching it to parent, because
     * RecyclerView attaches it itself.
     */
    class NobleLvNameViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.noble_lv_name_view_holder, parent, false)) : RecyclerView.ViewHolder(rootView) {

        val nobleLvName by lazy { itemView.findViewById<TextView>(R.id.nobleLvName) }
        val nobleLvExp by lazy { itemView.findViewById<TextView>(R.id.nobleLvExp) }

        fun bind(data: NobleLvInfo) {
            nobleLvName.text = data.nobleName
            // toInt drops any fraction, so the amount is shown as a whole number.
            nobleLvExp.text = "${data.nobleMoney.toInt()}"
        }


    }

    /**
     * Items are placed along the strip by their adapter index, and this overrides the x position
     * given by the layout manager.
     */
    class NobleLevelDecoration(private val maxColumns: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // For example, if coreWidth() minus dp(48) is 960 and maxColumns is 4, each step is
            // 240.
            val itemWidth = (coreWidth() - dp(48)) / maxOf(1, maxColumns) // 根据最大列数来计算item宽度
            // 延迟到 post 中设置 x 坐标
            view.post {
                setCenteredPosition(view, itemWidth, itemPosition)
            }
        }

        companion object {
            fun setCenteredPosition(view: View, itemWidth: Int, position: Int) {
                // For an item at position 2 that is 100 wide, x = 480 - 50 = 430, which centres it
                // on the 2 × itemWidth mark. The half width is integer-divided before it becomes a
                // float.
                val offset = (itemWidth * position).toFloat() - (view.right - view.left) / 2
                view.x = offset
            }
        }
    }

}
