/*
 * Shows a bottom-sheet purchase dialog for a top-up ("topUp") or a "boyVip" purchase, with WeChat
 * and Alipay buttons. newInstance puts every input into the arguments Bundle, and the private
 * getters read them back from there. A payment button works only once the agreement icon is
 * selected. It then creates an order through KobeClient.api on the IO dispatcher and passes the
 * returned order to launchWxBilling or launchAliBilling. businessType picks the server endpoint
 * and the texts shown; any other value makes no request.
 */
package az.tas.maple.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import az.tas.maple.accountToken
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.requestSelfCoins
import az.tas.maple.selfCoinsLive
import az.tas.maple.selfInfo
import az.tas.maple.jb.Lz
import az.tas.maple.model.OrderByAliInfo
import az.tas.maple.model.OrderByWxInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.hx

import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xiaoxinrui.pingtai.R

import core.activityStack
import core.channel
import core.debugLog
import core.deviceType
import core.dp
import core.isReportEnabled
import core.isTestEnv
import core.onClick
import core.screenHeight
import core.screenWidth
import core.setWxAppId
import core.statusBarHeight
import core.toast
import core.versionCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Build instances through newInstance; a directly constructed dialog has no arguments, so every
 * getter below yields an empty string.
 */
class PopPurchase : BottomSheetDialogFragment() {

    /**
     * Each getter reads the Bundle on every access and caches nothing; a missing key or null
     * arguments gives "".
     */
    private val apiAliPId: String
        get() = arguments?.getString("apiAliPId") ?: ""

    private val apiWxPId: String
        get() = arguments?.getString("apiWxPId") ?: ""

    private val apiCost: String
        get() = arguments?.getString("apiCost") ?: ""

    private val apiTake: String
        get() = arguments?.getString("apiTake") ?: ""

    private val apiWxType: String
        get() = arguments?.getString("apiWxType") ?: ""

    private val apiCostUnit: String
        get() = arguments?.getString("apiCostUnit") ?: ""

    private val takeInfo: String
        get() = arguments?.getString("takeInfo") ?: ""

    private val costInfo: String
        get() = arguments?.getString("costInfo") ?: ""

    private val businessType: String
        get() = arguments?.getString("businessType") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style is applied when the dialog is created, which
        // happens later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pop_purchase, container, false)
    }

    /**
     * Both are observed in onViewCreated. Each request method calls jK(true) on one of them before
     * its request and jK(false) on it in both outcomes.
     */
    private val wxLoading = hx<Boolean>()
    private val aliLoading = hx<Boolean>()

    override fun onResume() {
        super.onResume()
        // The balance is read only for debug logging; nothing here changes state.
        val coins = selfCoinsLive.eT()?.balance
        debugLog { "选择支付后的金币:$coins" }
        lifecycleScope.launch(Dispatchers.IO) {
            if ( coins != null) {
                debugLog { "选择支付后的金币具体:$coins" }
            }
        }
    }

    /**
     * Builds a standard PayReq from the server order, passes the order's wxAppId to setWxAppId,
     * and sends exactly one request through a WeChat API object created for that app id. apiWxType
     * decides what is sent: "1", "3" and "4" open a mini program with a query-string path, and any
     * other value sends the PayReq.
     */
    private fun launchWxBilling(data: OrderByWxInfo) {
        val apiWx = PayReq().apply {
            appId = data.appid
            partnerId = data.partnerid
            prepayId = data.prepayid
            nonceStr = data.noncestr
            timeStamp = data.timestamp
            // A fixed literal, not taken from the order.
            packageValue = "Sign=WXPay"
            sign = data.sign
        }
        val appId = data.wxAppId.also {
            setWxAppId(it)
        }

        debugLog { "appId===>$appId" }

        val wxapi = WXAPIFactory.createWXAPI(Lz.o(activityStack()) ,appId)
        wxapi.sendReq(
            when (apiWxType) {
                "1" -> { // 微信的直接拉小程序的接口
                    WXLaunchMiniProgram.Req().apply {
                        userName = data.reqUserName
                        // Mini program type 2 in the test environment, 0 otherwise; every mini
                        // program branch repeats this choice.
                        miniprogramType = if (isTestEnv()) 2 else 0
                        // Only type "1" builds its query from the server order's money, body and
                        // orderNo.
                        path = "${data.reqPath}?money=${data.money}&body=${data.body}&orderNo=${data.orderNo}"
                    }
                }
                "3" -> {
                    WXLaunchMiniProgram.Req().apply {
                        userName = data.reqUserName
                        miniprogramType = if (isTestEnv()) 2 else 0
                        // Type "3" builds the query from this dialog's arguments plus device,
                        // version, channel and accountToken. For example, apiWxPId "p1", apiCost
                        // "6" and apiTake "60" outside the test env start with
                        // ?productId=p1&amount=6&buyAmount=60&testEnv=0.
                        path = "${data.reqPath}?productId=$apiWxPId&amount=$apiCost&buyAmount=${apiTake}&testEnv=${if(isTestEnv()){1}else{0}}" +
                                "&deviceType=${deviceType()}&version=${versionCode()}&channel=${channel()}" +
                                "&token=$accountToken"
                    }
                }
                "4" -> {
                    WXLaunchMiniProgram.Req().apply {
                            userName = data.reqUserName
                            miniprogramType = if (isTestEnv()) 2 else 0
                            // Type "4" also sends roomNo from selfInfo, read at the moment the
                            // request is built.
                            path = "${data.reqPath}?chargeId=$apiWxPId&buyAmount=$apiTake&money=$apiCost" +
                                    "&roomNo=${selfInfo?.roomNo}&testEnv=${if(isTestEnv()){1}else{0}}" +
                                    "&deviceType=${deviceType()}&version=${versionCode()}&channel=${channel()}" +
                                    "&token=$accountToken"
                        }
                    }
                else -> { // 普通的微信支付的
                    apiWx
                }
            }
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    class PayWebView(context: Context,atrs: AttributeSet?= null) : WebView(context,atrs) {
        init {
            val webView = settings;
            webView.run {
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                allowContentAccess = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                builtInZoomControls = true
                // Pinch zoom works, but the on-screen zoom buttons stay hidden.
                displayZoomControls = false
                setSupportZoom(true)
                setSupportMultipleWindows(true)
                loadWithOverviewMode = true
            }
            webChromeClient = WebChromeClient()
            webViewClient = PopPurchaseUrlClient()
        }
    }



    /**
     * An order with a null or empty body is rejected with a toast. Type "h5" loads body as a URL
     * into a new PayWebView; any other type passes body as the order string to the Alipay SDK.
     */
    private fun launchAliBilling(data: OrderByAliInfo) {
        if (data.body.isNullOrEmpty()){
            toast("支付订单信息错误[102]")
            return
        }
        if (data.type == "h5"){
            Lz.o(activityStack())?.let { PayWebView(it).loadUrl(data.body) }
        }else{
            // 发起支付
            lifecycleScope.launch(Dispatchers.Main) {
                // payV2 blocks while the Alipay flow runs, so it is moved to IO; the result
                // handling and toasts stay on Main.
                val aliPay = PayTask(Lz.o(activityStack()))
                val result = withContext(Dispatchers.IO) {
                    aliPay.payV2(data.body, true)
                }
                // resultStatus picks the branch: "9000" is treated as success, "6001" as
                // cancellation, and anything else, including a missing key, as failure.
                val status = result["resultStatus"]
                debugLog { "aliPayLog1:$result" }
                debugLog { "aliPayLog2:$status" }
                when (status){
                    "9000" -> {
                        l1()
                        // 成功了刷新的个人信息的情况
                        requestSelfCoins()
                        requestRefreshSelfInfo()
                        toast("支付成功")
                        if (isReportEnabled()){
                            // Runs only when isReportEnabled(). apiCost is converted with
                            // toIntOrNull, so "6" reports 6, while "6.5" or "" falls back to 1.
                            az.tas.maple.h4.q9.q9(
                                "topUp",
                                takeInfo,
                                apiAliPId,
                                1,
                                "alipay",
                                "¥",
                                true,
                                apiCost.toIntOrNull() ?: 1
                            )
                        }
                    }
                    "6001" -> { toast("支付取消") }
                    else -> { toast("支付失败") }
                }
            }
        }

    }

    /**
     * The content view's parent is cast to FrameLayout. The cast yields null only when there is no
     * parent and throws for a parent of another type. BottomSheetBehavior.from needs that parent
     * to carry the bottom-sheet behavior, and W then receives dialogHeight.
     */
    override fun onStart() {
        super.onStart()
        // 解决高度问题
        val layout = view?.parent as FrameLayout?
        val sheet = if (layout != null){
            BottomSheetBehavior.from(layout)
        }else null
        sheet?.W(dialogHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.close).also {
            it.onClick { l1() }
        }
        // 支付信息的展示的
        view.findViewById<TextView>(R.id.take).also {
            // one is the take label and two the cost label; both are filled straight from the
            // arguments.
            one ->
            view.findViewById<TextView>(R.id.cost).also {
                two ->
                one.text = takeInfo
                two.text = costInfo
            }
        }
        // 人话提示
        view.findViewById<TextView>(R.id.tip).also {
            // For any other businessType, the layout's own tip text is left in place.
            if (businessType == "topUp"){
                it.text = "温馨提示：\n1.充值成功后，到账会有一定延迟，请耐心等待"
            }else if (businessType == "boyVip"){
                it.text = "温馨提示：\n1.购买成功后，到账会有一定延迟，请耐心等待"
            }
        }
        // 用户协议
        val policy = view.findViewById<TextView>(R.id.policy1)
        val state = view.findViewById<ImageView>(R.id.state)
        val topUpPolicy = view.findViewById<TextView>(R.id.topUpPolicy)
        if (businessType == "topUp"){
            topUpPolicy.text = "《充值服务协议》"
        }else if (businessType == "boyVip"){
            topUpPolicy.text = "《会员协议》"
        }
        // Tapping the policy text or the state icon toggles state.isSelected, and both payment
        // buttons check that flag before requesting.
        arrayOf(policy, state).forEach { that ->
            that.onClick {
                state.isSelected = !state.isSelected
            }
        }
        topUpPolicy.onClick {
            lifecycleScope.launch(Dispatchers.Main) {
                // The title and link both depend on businessType; for an unknown type, both are
                // empty strings.
                PopDocuments.newInstance(
                    if (businessType == "topUp"){
                        "《充值服务协议》"
                    }else if (businessType == "boyVip"){
                        "《会员协议》"
                    }else { "" },
                    when (businessType) {
                        "topUp" -> {
                            KobeClient.static_link + KobeClient.static_vip_service
                        }
                        "boyVip" -> {
                            KobeClient.static_link + KobeClient.static_boy_vip_service
                        }
                        else -> ""
                    },
                    false).show(parentFragmentManager)
            }
        }
        // 支付方式的选择
        val payWithWx = view.findViewById<View>(R.id.payWithWx)
        val wxpayLoading = view.findViewById<View>(R.id.wxpayLoading)
        val payWithAli = view.findViewById<View>(R.id.payWithAli)
        val alipayLoading = view.findViewById<View>(R.id.alipayLoading)
        payWithWx.onClick {
            if (state.isSelected) {
                requestWxPay()
            } else {
                toast("请先阅读并同意协议")
            }
        }
        payWithAli.onClick {
            if (state.isSelected) {
                requestAliPayTopUp()
            } else {
                toast("请先阅读并同意协议")
            }
        }
        // wxLoading's observer toggles alipayLoading, and aliLoading's observer toggles
        // wxpayLoading. requestAliPayTopUp calls jK on wxLoading, and requestWxPay calls it on
        // aliLoading.
        wxLoading.observe(viewLifecycleOwner) { alipayLoading.isVisible = it }
        aliLoading.observe(viewLifecycleOwner) { wxpayLoading.isVisible = it }
    }

    /**
     * Full screen height minus dp(10) and the status bar. For example, a 2400 px screen, dp(10)
     * returning 30 and a 90 px status bar give 2280.
     */
    private val dialogHeight: Int
        get() = screenHeight() - dp(10) - statusBarHeight()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        // The window spans the full width at dialogHeight, sits at the bottom and has zero decor
        // padding, so the sheet reaches the screen edges.
        dialog.window?.setLayout(screenWidth() , dialogHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // 设置进场和出场的动画
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0,0,0,0)
        return dialog
    }

    fun show(act: FragmentManager?) {
        // Does nothing for a null FragmentManager or when i0() returns true; otherwise calls x1
        // with the class's simple name as tag.
        if (act != null && !act.i0()) {
            x1(act, PopPurchase::class.java.simpleName)
        }
    }

    /**
     * payType depends on businessType. For "topUp", apiWxType "1" sends "9", "2" sends "11" and
     * anything else "12". For "boyVip", "1" sends "1", "3" sends "4" and anything else "3". For
     * other businessType values, no request is made after jK(true).
     */
    private fun requestWxPay() {
        aliLoading.jK(true)
        lifecycleScope.launch(Dispatchers.IO) {
            if (businessType == "topUp"){
                    val payType = when(apiWxType){
                        "1" -> { "9" }
                        "2" -> { "11" }
                        else -> { "12" }
                    }
                    processRequest { KobeClient.api.wxTopUp(apiWxPId, apiCost, apiTake, payType) }
                        .onSuccess {
                            aliLoading.jK(false)
                            launchWxBilling(it)
                        }
                        .onFailure { aliLoading.jK(false) }
            }else if (businessType == "boyVip"){
                    val payType = when(apiWxType) {
                        "1" -> { "1" }
                        "3" -> { "4" }
                        else -> { "3" }
                    }
                    // boyVip sends apiCostUnit where topUp sends apiTake.
                    processRequest { KobeClient.api.wxBoyVip(apiWxPId, apiCost, apiCostUnit, payType) }
                        .onSuccess {
                            aliLoading.jK(false)
                            launchWxBilling(it)
                        }
                        .onFailure { aliLoading.jK(false) }
            }
        }
    }

    /**
     * Same flow as requestWxPay but with the Alipay endpoints and no payType. It also serves
     * "boyVip", not only top-ups.
     */
    private fun requestAliPayTopUp() {
        wxLoading.jK(true)
        lifecycleScope.launch(Dispatchers.IO) {
                if (businessType == "topUp"){
                    processRequest { KobeClient.api.aliTopUp(apiAliPId, apiCost, apiTake) }
                        .onSuccess {
                            wxLoading.jK(false)
                            launchAliBilling(it)
                        }
                        .onFailure { wxLoading.jK(false) }
                }else if (businessType == "boyVip"){
                    processRequest { KobeClient.api.aliBoyVip(apiAliPId, apiCost, apiCostUnit) }
                        .onSuccess {
                            wxLoading.jK(false)
                            launchAliBilling(it)
                        }
                        .onFailure { wxLoading.jK(false) }
                }
        }
    }

    companion object {
        /**
         * The apiAliId parameter is stored under the key "apiAliPId", which is the key its getter
         * reads.
         */
        fun newInstance(
            apiAliId: String,
            apiWxPId: String,
            apiCost: String,
            apiTake: String,
            apiWxType:String,
            apiCostUnit: String,
            costInfo: String,
            takeInfo: String,
            businessType: String
        ): PopPurchase {
            // The arguments are set before the fragment is shown, so every getter can read them
            // from onViewCreated onward.
            return PopPurchase()
                .apply {
                    arguments = Bundle().apply {
                        putString("apiAliPId",apiAliId)
                        putString("apiWxPId",apiWxPId)
                        putString("apiCost",apiCost)
                        putString("apiTake",apiTake)
                        putString("apiWxType",apiWxType)
                        putString("apiCostUnit",apiCostUnit)
                        putString("takeInfo",takeInfo)
                        // costInfo and takeInfo are matched by key, so their order in the
                        // parameter list doesn't matter.
                        putString("costInfo", costInfo)
                        putString("businessType",businessType)
                    }
                }
        }
    }
}
