/*
 * Builds the SVIP membership screen: a header with the user's avatar, nickname and membership
 * state, a grid of privileges, a grid of packages to buy, a scrolling notice, a customer-service
 * link and a fixed tip text. onCreate wires the views, then registers observers on three streams
 * of BoyVipViewModel, and only then calls requestVipPrivilege to start loading. Each vipInfo
 * result refills both grids and redraws the header. While membership is active and unclaimed, it
 * may ask once for today's reward, whose result todayRewardList shows in a popup. The nested
 * adapters keep their own item copies and rebuild the whole grid on every update.
 */
package az.tas.maple.content

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import az.tas.maple.getSelfInfo
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.content.widgets.VipLoudspeakerView
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.jb.o
import az.tas.maple.model.ProductVipItemInfo
import az.tas.maple.model.ProductVipPrivilegeInfo

import com.xiaoxinrui.pingtai.R

import core.SuperActivity
import core.activityStack
import core.dp
import core.drawable
import core.formatTime_yyyy_MM_dd
import core.getCustomerMemberId
import core.loadConfigs
import core.loadImage
import core.logDebug
import core.onClick
import core.parseColor
import core.toast

import io.rong.imlib.R as RongR

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BoyVipActivity : SuperActivity() {

    // Today's reward is requested at most once while this screen lives
    private var rewardRequested = false

    /**
     * Created on first use and owned by this activity instance, so a recreated activity starts
     * with a fresh view model.
     */
    private val viewModel by lazy { BoyVipViewModel() }
    /**
     * Lazy lookup only works after setContentView; the first access comes after it in onCreate.
     */
    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val privilegeAdapter by lazy { PrivilegeAdapter() }
    private val productAdapter by lazy { ProductAdapter() }

    override fun getBackgroundColor(): Int = parseColor("#191B20")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "SVIP会员"
        setContentView(R.layout.boy_vip_activity)
        titleLayout.setTitle("SVIP会员")

        val avatar = findViewById<ImageView>(R.id.avatar)
        val nickname = findViewById<TextView>(R.id.nickname)
        val desc = findViewById<TextView>(R.id.desc)
        val vipStatus = findViewById<ImageView>(R.id.vipStatus)

        val selfInfo = getSelfInfo()
        avatar.loadImage(selfInfo?.profilePicture, dp(56), dp(56))
        nickname.text = getSelfInfo()?.nickName

        val privilegeList = findViewById<RecyclerView>(R.id.privilegeList)
        privilegeList.layoutManager = GridLayoutManager(this, 3)
        privilegeList.adapter = privilegeAdapter
        // With no item animator, the full refresh on each vipInfo update redraws the privilege
        // grid without change animations.
        privilegeList.itemAnimator = null

        val productList = findViewById<RecyclerView>(R.id.productList)
        productList.layoutManager = GridLayoutManager(this, 3)
        productList.adapter = productAdapter

        // Loads configs on the IO dispatcher and does nothing if that returns false. Otherwise the
        // customer member id is parsed as an Int. "123" opens ChatActivity with userId 123, while
        // null, "abc" or "0" shows the try-again toast.
        findViewById<View>(R.id.customerLayout).onClick {
            lifecycleScope.launch(Dispatchers.IO) {
                if (loadConfigs()) {
                    val userId = getCustomerMemberId()?.toIntOrNull()
                    if (userId == null || userId == 0) {
                        toast("客服信息获取中.请稍后再次点击")
                    } else {
                        logDebug {
                            "Pipeline start customerMemberId " + getCustomerMemberId()
                        }
                        val context = this@BoyVipActivity
                        context.startActivity(Intent(it.context, ChatActivity::class.java).apply {
                            putExtra("userId", userId)
                        })
                    }
                }
            }
        }

        val loudspeaker = findViewById<VipLoudspeakerView>(R.id.loudspeaker)
        val tip = findViewById<TextView>(R.id.tip)
        findViewById<TextView>(R.id.customerText).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // trimIndent strips the shared indentation and the blank first and last lines, leaving
        // four left-aligned lines.
        tip.text = """
            温馨提示：
            1.SVIP会员属于虚拟商品，一经购买不得退换；
            2.购买成功后，到账会有一定延迟，请耐心等待；
            3.购买后未到账请与在线客服联系；
        """.trimIndent()

        // The state has three cases. A null or 0 expiry means never opened. An expiry earlier than
        // now means expired. A later expiry shows the yellow date and may trigger the one-time
        // reward request. A null vipInfoList leaves both grids empty through the safe calls.
        viewModel.vipInfo.observe(this) {
            privilegeAdapter.setPrivileges(it.vipInfoList?.o()?.pgPrivilegeList)
            productAdapter.setProducts(it.vipInfoList)
            val expireTime = it.svipExpireTime
            if (expireTime == null || expireTime == 0L) {
                vipStatus.setImageResource(R.mipmap.boy_vip_unopen)
                desc.text = "会员未开通"
                desc.setTextColor(parseColor("#B4B4B4"))
                nickname.setTextColor(parseColor("#FFFFFF"))
            } else {
                // The comparison with System.currentTimeMillis means expireTime is read as epoch
                // milliseconds.
                if (expireTime < System.currentTimeMillis()) {
                    vipStatus.setImageResource(R.mipmap.boy_vip_unopen)
                    desc.text = "会员已过期"
                    desc.setTextColor(parseColor("#B4B4B4"))
                    nickname.setTextColor(parseColor("#FFFFFF"))
                } else {
                    vipStatus.setImageResource(R.mipmap.boy_vip_opened)
                    desc.text = SpanBuilder().apply {
                        append("会员有效期至", ForegroundColorSpan(parseColor("#B4B4B4")))
                        append(expireTime.formatTime_yyyy_MM_dd(), ForegroundColorSpan(parseColor("#FFD800")))
                    }
                    nickname.setTextColor(parseColor("#EFAF8F"))
                    // Any status other than 1, including null, counts as not yet received.
                    if (it.svipReceiveStatus != 1) {
                        if (!rewardRequested) {
                            rewardRequested = true
                            viewModel.requestTodayReward()
                        }
                    }
                }
            }
        }
        viewModel.privilegeList.observe(this) {
            // A null or empty list hides the view, but setup still receives it.
            loudspeaker.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            loudspeaker.setup(it)
        }
        viewModel.todayRewardList.observe(this) {
            // Only a null list is skipped; an empty list still opens the popup.
            it?.let { rewards ->
                PopVipTodayReward.Builder(this)
                    .setRewards(rewards)
                    .create()
                    .show()
            }
        }
        // Issued after all observers are registered, so the first results reach every observer.
        viewModel.requestVipPrivilege()
    }

    /**
     * Holds its own copy of the packages; setProducts replaces it completely, and null simply
     * clears the grid.
     */
    private class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val products = mutableListOf<ProductVipItemInfo>()

        fun setProducts(products: List<ProductVipItemInfo>?) {
            this.products.clear()
            products?.let {
                this.products.addAll(it)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = VipProductViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VipProductViewHolder) {
                holder.bind(products[position])
            }
        }

        override fun getItemCount(): Int = products.size
    }

    /**
     * The default argument inflates the item layout without attaching it, because RecyclerView
     * attaches item views itself.
     */
    private class VipProductViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.vip_product_view_holder, parent, false)) : RecyclerView.ViewHolder(rootView) {

        private val vipProductLayout = rootView.findViewById<View>(R.id.vipProductLayout)
        private val titleView = rootView.findViewById<TextView>(R.id.vipTitle)
        private val oldPriceView = rootView.findViewById<TextView>(R.id.vipOldPrice)
        private val discountView = rootView.findViewById<TextView>(R.id.vipDiscountDesc)
        private val extraCountView = rootView.findViewById<TextView>(R.id.vipExtraCount)
        private val nowPriceView = rootView.findViewById<TextView>(R.id.vipNowPrice)

        fun bind(data: ProductVipItemInfo) {
            itemView.tag = data
            titleView.text = data.pgName
            oldPriceView.text = "￥" + data.pgOldPrice
            oldPriceView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            discountView.text = data.pgDiscountDesc
            extraCountView.text = data.pgGiveDesc
            // The currency sign is drawn at 10dp in front of the price text. A pgNowPrice of 30
            // shows "￥30" with a smaller "￥".
            val nowPrice = SpanBuilder().apply {
                append("￥", AbsoluteSizeSpan(dp(10)))
                append("${data.pgNowPrice}")
            }
            nowPriceView.text = nowPrice
            // Colors and backgrounds are set on every bind because holders are reused across
            // positions.
            titleView.setTextColor(parseColor("#503639"))
            nowPriceView.setTextColor(parseColor("#F5709B"))
            vipProductLayout.background = drawable(R.drawable.vip_package_background)
            titleView.background = drawable(R.drawable.vip_package_background_top)
            // Opens the purchase popup with pgId passed twice, the current price, the literal "1",
            // appWxType, "CNY", two display strings and "boyVip". The click listener is replaced
            // on each bind, so it always uses the current item.
            vipProductLayout.onClick {
                val payBuilder = PopPurchase.create("${data.pgId}", "${data.pgId}", "${data.pgNowPrice}", "1", "${data.appWxType}", "CNY", "花费￥${data.pgNowPrice}", "获得${data.pgName}", "boyVip")
                payBuilder.show(activityStack().o()?.m())
            }
        }
    }

    /**
     * Same replace-and-refresh pattern as ProductAdapter; a null list leaves the grid empty.
     */
    private class PrivilegeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val privileges = mutableListOf<ProductVipPrivilegeInfo>()
        fun setPrivileges(privileges: List<ProductVipPrivilegeInfo>?) {
            this.privileges.clear()
            if (privileges != null) {
                this.privileges.addAll(privileges)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PrivilegeViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PrivilegeViewHolder) {
                holder.bind(privileges[position])
            }
        }

        override fun getItemCount(): Int {
            return privileges.size
        }

    }

    private class PrivilegeViewHolder(parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.vip_privilege_view_holder, parent, false)) : RecyclerView.ViewHolder(rootView) {
        private val image = rootView.findViewById<ImageView>(R.id.image)
        private val title = rootView.findViewById<TextView>(R.id.text1)
        /**
         * The title id comes from the app's R, but the description uses text2 from the Rong IM
         * library's R. The item layout must declare its view with that library id.
         */
        private val description = rootView.findViewById<TextView>(RongR.id.text2)
        fun bind(data: ProductVipPrivilegeInfo) {
            // Loaded at a 54dp square size, matching the privilege icon cell.
            image.loadImage(data.pvgIcon, dp(54), dp(54))
            title.text = data.pvgName
            description.text = data.pvgDesc
        }
    }
}
