/*
 * Shows the purchasable product list for this screen and lets the user open a purchase dialog for
 * one item or start a chat with the customer account. requestPipelineList fetches purchase info on
 * the IO dispatcher, converts each charge entry into a ProductPurchaseItemInfo and publishes the
 * result through productList, which the adapter mirrors. loadingState drives the swipe-refresh
 * spinner, while the shared refreshingState and selfCoinsState drive the top layout's loading
 * indicator and the balance line. Tapping a row builds a PopPurchase from that row's values and
 * its on-screen texts.
 */
package melnovio.tenacity.tas.content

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.refreshingState
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ProductPurchaseItemInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.PopPipelineMenu
import melnovio.tenacity.tas.content.chat.AtvChat
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getActivityStack
import core.getColor
import core.getCustomerMemberId
import core.getStringRes
import core.logDebug
import core.setOnSingleClickListener
import core.requireAppConfig
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvPipeline : SuperActivity() {

    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    private val pipelineText by lazy { findViewById<TextView>(R.id.pipeline) }

    private val titleText by lazy { findViewById<TextView>(R.id.text1) }

    private val tipText by lazy { findViewById<TextView>(R.id.tip) }

    private val adapter by lazy { PipelineAdapter() }

    /**
     * True from the start of a product request until its success or failure is handled, and
     * mirrored into the SwipeRefreshLayout's isRefreshing.
     */
    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Each emission replaces the adapter's whole contents rather than merging with earlier rows.
     */
    private val productList = MutableLiveData<List<ProductPurchaseItemInfo>>()

    override val darkStatusBarColor: Int get() = primaryColor

    override val lightStatusBarColor: Int get() = accentColor

    private val primaryColor = getColor("#f56891")

    private val accentColor = getColor("#f56891")

    /**
     * Must be called on the main thread, because the first line sets LiveData.value directly.
     */
    private fun requestPipelineList() {
        loadingState.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // Only the network call runs on IO; both result branches switch to Main before
            // touching LiveData, since setting value off the main thread throws.
            processRequest { api.getProductPurchaseInfo() }.onSuccess { pipelineInfo ->
                withContext(Dispatchers.Main) {
                    val productItemList = mutableListOf<ProductPurchaseItemInfo>()
                    // A null response or a null chargeList yields an empty list, which clears the
                    // adapter. weixinPayType comes from the response, so every item shares the
                    // same value.
                    pipelineInfo?.chargeList?.forEach { chargeItem ->
                        productItemList.add(
                            ProductPurchaseItemInfo(
                                chargeItem.giftAmount,
                                chargeItem.buyAmount,
                                chargeItem.money.toString(),
                                pipelineInfo.weixinPayType,
                                chargeItem.chargeId,
                                chargeItem.productId,
                                chargeItem.desc2
                            )
                        )
                    }
                    productList.value = productItemList
                    loadingState.value = false
                }
            }.onFailure {
                // On failure only the spinner is stopped, and the rows already shown are kept.
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "充值页面"
        setContentView(R.layout.atv_pipeline)

        val menus = findViewById<ImageView>(R.id.menus).apply {
            setOnSingleClickListener {
                PopPipelineMenu(context).show()
            }
        }

        findViewById<View>(R.id.customerLayout).apply {
            setOnSingleClickListener {
                // The chat opens only when requireAppConfig returns true; otherwise the click does
                // nothing.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (requireAppConfig()) {
                        // The id must parse as a non-zero Int. For example, "42" opens AtvChat
                        // with userId 42, while "0" or a non-numeric string shows a tip instead.
                        val customerMemberId = getCustomerMemberId()?.toIntOrNull()
                        if (customerMemberId != null && customerMemberId != 0) {
                            logDebug {
                                "Pipeline start customerMemberId ${getCustomerMemberId()}"
                            }
                            val intent = Intent(context, AtvChat::class.java)
                            intent.putExtra("userId", customerMemberId)
                            startActivity(intent)
                        } else {
                            showTip("客服ID未设置")
                        }
                    }
                }
            }
        }
        val customerImage = findViewById<ImageView>(R.id.customerImage)
        val customerText = findViewById<TextView>(R.id.customerText)

        findViewById<RecyclerView>(R.id.productLayout).run {
            // With no animator, the full rebinds from notifyDataSetChanged do not animate rows.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@AtvPipeline)
            adapter = this@AtvPipeline.adapter
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.primary)
            // Pull-to-refresh reloads only the product list, not the account.
            setOnRefreshListener { requestPipelineList() }

            // Observers are tied to this activity's lifecycle, so they stop when it is destroyed.
            refreshingState.observe(this@AtvPipeline) {
                topLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
                topLayout.loadingText.text = if (it) "数据载入中" else "我的钱包"
            }

            selfCoinsState.observe(this@AtvPipeline) {
                // Shows the balance with the in_coin string appended.
                pipelineText.text = "余额 ${it?.balance}${getStringRes(R.string.in_coin)}"
            }

            loadingState.observe(this@AtvPipeline) {
                isRefreshing = it
            }

            productList.observe(this@AtvPipeline) {
                this@AtvPipeline.adapter.replaceItems(it)
            }
        }

        // Both loads start on creation, but later refreshes repeat only the second one.
        refreshAccount()
        requestPipelineList()

        menus.imageTintList = ColorStateList.valueOf(getColor("#FFFFFF"))
        customerText.apply { paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG }

        // The result picks one of two colour sets, used for the title, tip, customer image and
        // customer text here and in every row holder.
        val binary = ThemeManager.isThemeSwitchable()

        titleText.setTextColor(getColor(if (binary) "#101418" else "#E9E9E9"))
        tipText.setTextColor(if (binary) getColor("#566470") else getColor("#797979"))
        customerImage.imageTintList =
            ColorStateList.valueOf(if (binary) getColor("#566470") else getColor("#797979"))
        customerText.setTextColor(if (binary) getColor("#566470") else getColor("#797979"))

        // The in_coin resource is inserted into the first rule, so the currency name follows the
        // resource.
        tipText.text = "温馨提示：\n" +
                "1.${getStringRes(R.string.in_coin)}属于虚拟商品，一经购买不得退换；\n" +
                "2.充值成功后，到账会有一定延迟，请耐心等待；\n" +
                "3.充值后未到账请与在线客服联系；"
    }

    /**
     * Keeps its own list, so replaceItems copies the incoming elements and later changes to the
     * source list do not reach the rows until the next call.
     */
    private class PipelineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = mutableListOf<ProductPurchaseItemInfo>()

        fun replaceItems(data: List<ProductPurchaseItemInfo>) {
            items.clear()
            items.addAll(data)
            // A full rebind is used because the old and new lists are not compared.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            PipelineViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only PipelineViewHolder is ever created, so this check passes for every row. It is
            // needed because the adapter is typed with the base ViewHolder.
            if (holder is PipelineViewHolder) {
                holder.bind(items[position])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * The default rootView inflates the row with attachToRoot false, because RecyclerView attaches
     * the view itself.
     */
    private class PipelineViewHolder(parent: ViewGroup,
                                     rootView: View = LayoutInflater.from(parent.context)
                                         .inflate(R.layout.pipeline_view_holder, parent, false))
        : RecyclerView.ViewHolder(rootView) {

        private val valueText: TextView = rootView.findViewById(R.id.value)
        private val extraText: TextView = rootView.findViewById(R.id.extra)
        private val costText: TextView = rootView.findViewById(R.id.cost)

        /**
         * Colours and background are set once per holder, not on every bind.
         */
        init {
            val binary = ThemeManager.isThemeSwitchable()

            valueText.setTextColor(getColor(if (binary) "#101418" else "#E9E9E9"))
            itemView.setBackgroundResource(if (binary) R.drawable.s_f5f5f5_10 else R.drawable.s_333333_10)
        }

        fun bind(item: ProductPurchaseItemInfo) {
            // The value line is buyAmount followed by the in_coin string, for example 100 plus
            // that string.
            SpannableBuilder().run {
                append("${item.buyAmount}")
                append(getStringRes(R.string.in_coin))
                valueText.text = this
            }

            if (item.desc2 != null) {
                extraText.text = "赠 ${item.desc2}"
            }
            extraText.visibility = View.VISIBLE

            // The cost text is money prefixed with the yuan sign, and it is reused as the dialog's
            // spend label.
            costText.text = "¥${item.money}"

            // IDs and amounts are passed as strings with currency "CNY". The two labels are built
            // from the texts this holder currently displays. The dialog goes to the fragment
            // manager of the last activity in getActivityStack, which is null when the stack is
            // empty.
            itemView.setOnSingleClickListener {
                PopPurchase.newInstance(
                    item.productId.toString(),
                    item.chargeId.toString(),
                    item.money.toString(),
                    item.buyAmount.toString(),
                    item.appWxType.toString(),
                    "CNY",
                    "花费${costText.text}",
                    "获得${valueText.text}"
                ).show(getActivityStack().lastOrNull()?.supportFragmentManager)
            }
        }

    }

}
