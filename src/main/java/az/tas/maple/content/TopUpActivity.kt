/*
 * Shows the user's balance and a three-column grid of purchasable packages, and opens a purchase
 * dialog when a package is tapped. onCreate wires the views and LiveData observers, then starts
 * requestSelfCoins and requestPipelineList. requestPipelineList fetches packages on the IO
 * dispatcher, maps them to ProductPurchaseItemInfo on Main, and writes them into pipelineList,
 * whose observer hands them to PipelineAdapter. loadingState drives the swipe-refresh spinner and
 * is reset on both success and failure. A separate customer-service area checks configs and opens
 * ChatActivity with the customer member id.
 */
package az.tas.maple.content

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.content.widgets.PopCoinHistoryMenu
import az.tas.maple.getApi
import az.tas.maple.getCoinsLoadingLive
import az.tas.maple.getSelfCoinsLive
import az.tas.maple.model.ProductPurchaseItemInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestSelfCoins
import az.tas.maple.span.CombineSpan
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.activityStack
import core.checkConfigs
import core.getCustomerMemberId
import core.log
import core.onClick
import core.parseColor
import core.resString
import core.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopUpActivity : SuperActivity() {

    private val themeColor = "#f56891".parseColor()
    private val accentColor = "#f56891".parseColor()

    /**
     * Returns the parsed themeColor, which is computed once when the activity is constructed.
     */
    override fun getThemeColor(): Int = themeColor

    /**
     * These lazy lookups resolve on first access, so they must not be read before setContentView
     * has run in onCreate.
     */
    private val topLayoutLazy by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val pipelineTextLazy by lazy { findViewById<TextView>(R.id.pipeline) }
    private val tipTextLazy by lazy { findViewById<TextView>(R.id.tip) }
    private val text1Lazy by lazy { findViewById<TextView>(R.id.text1) }

    private val adapterLazy by lazy { PipelineAdapter() }

    /**
     * Mirrors whether a package request is in flight; its observer copies the value onto
     * SwipeRefreshLayout.isRefreshing.
     */
    val loadingState = MutableLiveData<Boolean>()
    val pipelineList = MutableLiveData<List<ProductPurchaseItemInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("钻石充值页面")
        setContentView(R.layout.top_up_activity)
        val menus = findViewById<ImageView>(R.id.menus)
        menus.onClick {
            PopCoinHistoryMenu(it.context).show()
        }
        val customerLayout = findViewById<View>(R.id.customerLayout)
        customerLayout.onClick { view ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The chat opens only when checkConfigs succeeds and the id parses to a nonzero
                // Int; a null id, "abc" or "0" all take the toast branch and return without
                // starting ChatActivity.
                if (checkConfigs()) {
                    val customerId = getCustomerMemberId()?.toIntOrNull()
                    if (null == customerId || customerId == 0) {
                        toast("客服信息获取中.请稍后再次点击")
                        return@launch
                    }
                    log {
                        "Pipeline start customerMemberId ${getCustomerMemberId()}"
                    }

                    Intent(view.context, ChatActivity::class.java).also {
                        it.putExtra("userId", customerId)
                    }.apply {
                        this@TopUpActivity.startActivity(this)
                    }
                }
            }
        }
        val customerImage = findViewById<ImageView>(R.id.customerImage)
        val customerText = findViewById<TextView>(R.id.customerText)
        val productLayout = findViewById<RecyclerView>(R.id.productLayout).also {
            // With no item animator, a full refresh from replaceItems redraws the grid without
            // change animations.
            it.itemAnimator = null
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapterLazy
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            requestPipelineList()
        }
        // Observers are tied to this activity's lifecycle, so they only deliver updates while it
        // is active.
        getCoinsLoadingLive().observe(this) {
            topLayoutLazy.enterLoading.setVisibility(if (it) View.VISIBLE else View.GONE)
        }
        getSelfCoinsLive().observe(this) {
            // The safe call keeps a null balance snapshot from throwing inside the observer.
            pipelineTextLazy.setText("余额 ${it?.balance}${R.string.in_coin.resString()}")
        }
        loadingState.observe(this) {
            swipeRefreshLayout.isRefreshing = it
        }
        pipelineList.observe(this) {
            adapterLazy.replaceItems(it)
        }

        // Both requests finish asynchronously, and their results reach the views only through the
        // observers registered above.
        requestSelfCoins()
        requestPipelineList()

        menus.setImageTintList(ColorStateList.valueOf("#FFFFFF".parseColor()))
        customerText.paint.flags = customerText.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        tipTextLazy.text =
            "温馨提示：\n1.${R.string.in_coin.resString()}属于虚拟商品，一经购买不得退换；\n2.充值成功后，到账会有一定延迟，请耐心等待；\n3.充值后未到账请与在线客服联系；"
    }

    private fun requestPipelineList() {
        // This is set on the main thread before the coroutine launches, so the spinner shows at
        // once for both the initial load and a swipe refresh.
        loadingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // The onSuccess and onFailure blocks run in this IO coroutine, so every LiveData write
            // switches to Main, because setValue must be called on the main thread.
            processRequest { getApi().getPipelines() }.onSuccess { info ->
                withContext(Dispatchers.Main) {
                    // A null info or null chargeList produces an empty list and clears the grid.
                    // Each chargeList entry becomes one item carrying the shared weixinPayType, so
                    // three entries give three cells.
                    pipelineList.value = ArrayList<ProductPurchaseItemInfo>().also { list ->
                        info?.chargeList?.forEach { item ->
                            list.add(
                                ProductPurchaseItemInfo(
                                    giftAmount = item.giftAmount,
                                    buyAmount = item.buyAmount,
                                    money = item.money.toString(),
                                    appWxType = info.weixinPayType,
                                    chargeId = item.chargeId,
                                    productId = item.productId
                                )
                            )
                        }
                    }
                    loadingState.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // On failure only the spinner is reset, and the previously loaded items stay
                    // in the grid.
                    loadingState.value = false
                }
            }
        }
    }

    /**
     * The adapter keeps its own list. replaceItems clears and refills it, then notifies a full
     * rebind.
     */
    class PipelineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<ProductPurchaseItemInfo>()
        fun replaceItems(data: List<ProductPurchaseItemInfo>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Every holder comes from onCreateViewHolder, so the cast always yields a
         * PipelineViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? PipelineViewHolder)?.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PipelineViewHolder(parent)

        override fun getItemCount(): Int = items.size
    }

    /**
     * The default root inflates the cell layout against parent without attaching it, which
     * RecyclerView requires of created holders.
     */
    class PipelineViewHolder(parent: ViewGroup, root: View = LayoutInflater.from(parent.context).inflate(R.layout.top_up_view_holder, parent, false)) : RecyclerView.ViewHolder(root) {
        val valueText = root.findViewById<TextView>(R.id.value)
        val extraText = root.findViewById<TextView>(R.id.extra)
        val costText = root.findViewById<TextView>(R.id.cost)
        init {
            valueText.setTextColor("#333333".parseColor())
            itemView.setBackgroundResource(R.drawable.s_f5f5f5_10)
        }
        fun bind(data: ProductPurchaseItemInfo) {
            valueText.setText(CombineSpan().apply {
                append(data.buyAmount.toString())
                append(R.string.in_coin.resString())
            })
            extraText.setText("赠${data.giftAmount}${R.string.in_coin.resString()}")
            // INVISIBLE keeps the gift line's space, so cells stay the same height. A null or zero
            // giftAmount hides the line.
            extraText.setVisibility(if((data.giftAmount ?: 0) > 0) View.VISIBLE else View.INVISIBLE)
            costText.setText("¥${data.money}")
            // The click listener is reassigned on every bind, so a recycled holder always
            // purchases the item it currently shows.
            itemView.onClick {
                // All values are passed as strings, and the summary lines are built from the texts
                // currently displayed in the cell. The dialog is shown on the fragment manager of
                // the top activity in activityStack, which is null when the stack is empty.
                PopPurchase.newInstance(
                    data.productId.toString(),
                    data.chargeId.toString(),
                    data.money.toString(),
                    data.buyAmount.toString(),
                    data.appWxType.toString(),
                    "CNY",
                    "花费${costText.text}",
                    CombineSpan().apply {
                        appendText("获得${valueText.text}")
                        // The gift text is appended only when the extra view holds any text.
                        if((extraText.text?.length ?: 0) > 0) appendText("+${extraText.text}")
                    }.toString(),
                    "topUp"
                ).show(activityStack().lastOrNull()?.supportFragmentManager)
            }
        }
    }
}
