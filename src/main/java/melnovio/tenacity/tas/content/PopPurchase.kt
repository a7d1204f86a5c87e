/*
 * Shows a bottom-sheet purchase dialog with the offered amounts and the signed-in account, and
 * starts a WeChat or Alipay payment once the policy checkbox is selected. The product ids, amounts
 * and display texts travel in the arguments bundle and are read back through getters. A pay button
 * sets a loading LiveData and requests an order on the IO dispatcher. On success the order goes to
 * the WeChat SDK (a mini program or an app payment, chosen by wxType) or to Alipay (an H5 web view
 * or PayTask). Each loading LiveData is observed in onViewCreated to show or hide that button's
 * spinner.
 */
package melnovio.tenacity.tas.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.getAccountToken
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.requestRefreshSelfInfo
import melnovio.tenacity.tas.requestSelfCoins
import melnovio.tenacity.tas.model.OrderByAliInfo
import melnovio.tenacity.tas.model.OrderByWxInfo
import melnovio.tenacity.tas.model.SelfCoinInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.ThemeManager
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xiaoxinrui.pingtai.R
import core.getActivityStack
import core.getAppChannel
import core.getAppType
import core.getAppVersionCode
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.dpToPx
import core.isDebug
import core.logDebug
import core.setClientId
import core.setOnSingleClickListener
import core.showTip
import io.rong.imlib.R as RongR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopPurchase : BottomSheetDialogFragment() {

    companion object Companion {
        /**
         * Builds the fragment with all values in its arguments, so they survive re-creation; the
         * parameter apiAliId is stored under the key "apiAliPId", and each key here must match the
         * getter that reads it.
         */
        fun newInstance(
            apiAliId: String, apiWxPId: String,
            apiCost: String, apiTake: String, apiWxType: String,
            apiCostUnit: String, costInfo: String, takeInfo: String
        ) =
            PopPurchase().apply {
                arguments = Bundle().apply {
                    putString("apiAliPId", apiAliId)
                    putString("apiWxPId", apiWxPId)
                    putString("apiCost", apiCost)
                    putString("apiTake", apiTake)
                    putString("apiWxType", apiWxType)
                    putString("apiCostUnit", apiCostUnit)
                    putString("takeInfo", takeInfo)
                    putString("costInfo", costInfo)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or the
        // BottomSheetDialog theme is not applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    /**
     * Every getter below reads the arguments on each access and yields an empty string when
     * arguments or the key are missing.
     */
    internal val aliPId: String
        get() = arguments?.getString("apiAliPId") ?: ""

    internal val wxPId: String
        get() = arguments?.getString("apiWxPId") ?: ""

    internal val cost: String
        get() = arguments?.getString("apiCost") ?: ""

    internal val take: String
        get() = arguments?.getString("apiTake") ?: ""

    private val wxType: String
        get() = arguments?.getString("apiWxType") ?: ""

    internal val costUnit: String
        get() = arguments?.getString("apiCostUnit") ?: ""

    private val takeInfo: String
        get() = arguments?.getString("takeInfo") ?: ""

    private val costInfo: String
        get() = arguments?.getString("costInfo") ?: ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_purchase, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside the sheet cancels it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // The window spans the full screen width, and its height comes from dialogWidth, which
            // is a height; padding is cleared so the layout reaches the edges.
            setLayout(
                getScreenWidth(), dialogWidth
            )
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Dialog_BottomRising)
            decorView?.setPadding(0, 0, 0, 0)
        }
        return dialog
    }

    /**
     * Turns a server order into a WeChat request and sends it. wxType "1", "3" and "4" open a mini
     * program, each with its own query string; any other value, "2" included, sends a native app
     * payment (PayReq).
     */
    internal fun launchBillingFlowByWx(order: OrderByWxInfo) {
        //付款调用
        val wxRequest = when (wxType) {
            "1" -> WXLaunchMiniProgram.Req().apply {
                userName = order.reqUserName
                // Debug builds open the preview version of the mini program and release builds
                // open the released one.
                miniprogramType =
                    if (isDebug()) WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                path =
                    order.reqPath + "?money=" + order.money + "&body=" + order.body + "&orderNo=" + order.orderNo
            }

            "3" -> WXLaunchMiniProgram.Req().apply {
                userName = order.reqUserName
                miniprogramType =
                    if (isDebug()) WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE

                // Besides the order's path, this query carries the product id, cost, take, a debug
                // flag, app type, version code, channel and account token.
                path =
                    order.reqPath + "?productId=" + wxPId + "&amount=" + cost + "&buyAmount=" + take + "&testEnv=${if (isDebug()) 1 else 0}" + "&deviceType=${getAppType()}" + "&version=${getAppVersionCode()}" + "&channel=${getAppChannel()}" + "&token=${getAccountToken()}"
                // the account token is left out of the log
                Log.e("lx", "wxRequest  WXLaunchMiniProgram    " + path.substringBefore("&token="))
            }

            "4" -> WXLaunchMiniProgram.Req().apply {
                userName = order.reqUserName
                miniprogramType =
                    if (isDebug()) WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                path =
                    order.reqPath + "?chargeId=" + wxPId + "&buyAmount=" + take + "&money=" + cost + "&roomNo=" + loadSelfInfo()?.roomNo + "&testEnv=${if (isDebug()) 1 else 0}" + "&deviceType=${getAppType()}" + "&version=${getAppVersionCode()}" + "&channel=${getAppChannel()}" + "&token=${getAccountToken()}"
            }

            else -> PayReq().apply {
                appId = order.appid
                partnerId = order.partnerid
                prepayId = order.prepayid
                nonceStr = order.noncestr
                timeStamp = order.timestamp
                packageValue = "Sign=WXPay"
                sign = order.sign
            }
        }
        Log.e("lx", "wxRequest  order.wxAppId    " + order.wxAppId)
        Log.e("lx", "wxRequest  apiWxType    " + wxType)
        val appId = order.wxAppId
        // The order's WeChat app id goes to setClientId and is also used to create the API on the
        // top activity of the stack.
        setClientId(appId)
        logDebug { "wxAppId=====   L $appId" }
        val wxAPI = WXAPIFactory.createWXAPI(getActivityStack().lastOrNull(), appId)
        wxAPI.sendReq(wxRequest)
    }

    /**
     * Pays an Alipay order: an empty body ends at an error tip, type "h5" loads the body as a URL
     * in a PurchaseWebView, and any other type goes through PayTask.
     */
    internal fun launchBillingFlowByAli(order: OrderByAliInfo) {
        if (order.body.isNullOrEmpty()) {
            showTip("支付订单信息错误[102]")
            return
        }
        if (order.type == "h5") {
            // If the activity stack is empty, nothing happens and no tip is shown.
            getActivityStack().lastOrNull()?.let {
                val webView = PurchaseWebView(it)
                webView.loadUrl(order.body)
            }
        } else {
            //付款调用
            lifecycleScope.launch(Dispatchers.Main) {
                val payTask = PayTask(getActivityStack().lastOrNull())
                // payV2 blocks until the Alipay flow returns, so it runs on IO while the coroutine
                // waits on Main.
                val result = withContext(Dispatchers.IO) {
                    payTask.payV2(order.body, true)
                }.also {
                    logDebug {
                        "resultStatus --> " + when (it["resultStatus"]) {
                            "9000" -> "订单支付成功"
                            "8000" -> "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态"
                            "4000" -> "订单支付失败"
                            "5000" -> "重复请求"
                            "6001" -> "用户中途取消"
                            "6002" -> "网络连接出错"
                            "6004" -> "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态"
                            else -> "其它支付错误"
                        }
                    }
                }

                // Only "9000" closes the dialog and refreshes the coin balance and self info.
                // "6001" shows a cancel tip, and every other status, including "8000" and "6004"
                // that the log calls unknown, shows the failure tip.
                if (result["resultStatus"] == "9000") {
                    dismiss()
                    requestSelfCoins()
                    requestRefreshSelfInfo()
                    showTip("支付成功")
                } else if (result["resultStatus"] == "6001") {
                    showTip("支付取消")
                } else {
                    showTip("支付失败")
                }
            }
        }
    }

    /**
     * Screen height less 10 dp and the status bar. For example, 2400 px, with 10 dp = 30 px at
     * density 3 and a 90 px status bar, gives 2280 px.
     */
    private val dialogWidth: Int
        get() {
            val dialogHeight = getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()
            return dialogHeight
        }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits in the bottom sheet's FrameLayout. Setting peekHeight to the
        // same height as the window makes the sheet open at that full height, not at a partial
        // peek.
        val layout = view?.parent as FrameLayout?
        layout?.let {
            val bs = BottomSheetBehavior.from(layout)
            bs.peekHeight = dialogWidth
        }
    }

    internal fun requestWxPay() {
        // setValue is called here on the main thread. Inside the IO coroutine only postValue may
        // be used.
        wxLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            // wxType "1" maps to "9", "2" maps to "11", and every other value, such as "3" or "4",
            // maps to "12". This value is sent with the order request.
            val payType = when (wxType) {
                "1" -> "9"
                "2" -> "11"
                else -> "12"
            }
            // The success payload is force-unwrapped, so a success without an order throws. The
            // dialog is dismissed right after the WeChat request is sent, and wxLoading is reset
            // only on failure.
            processRequest(WxPayRequestCall(this@PopPurchase, payType)).onSuccess {
                withContext(Dispatchers.Main) {
                    launchBillingFlowByWx(it!!)
                    dismiss()
                }
            }.onFailure {
                wxLoading.postValue(false)
            }
        }
    }

    internal val wxLoading = MutableLiveData<Boolean>()

    /**
     * Sets aliLoading on the main thread, then fetches the order on IO. Both success and failure
     * are handed to handler objects built around this fragment.
     */
    internal fun requestAliPay() {
        aliLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest(AliPayRequestCall(this@PopPurchase)).onSuccess {
                AliPayOrderHandler(this@PopPurchase)(it!!)
            }.onFailure(AliPayErrorHandler(this@PopPurchase))
        }
    }

    internal val aliLoading = MutableLiveData<Boolean>()

    /**
     * Each time the dialog resumes, the balance held in selfCoinsState is written to the info text
     * on Main and then passed to refreshCoinInfo; a null balance still takes this path.
     */
    override fun onResume() {
        super.onResume()
        (selfCoinsState.value as SelfCoinInfo?)?.balance.also { bl ->
            logDebug { "balance      $bl" }
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    view?.findViewById<TextView>(RongR.id.info)?.text = bl
                }
                refreshCoinInfo(bl)
            }
        }

    }

    /**
     * Writes the current balance from selfCoinsState into the info text; it needs the view to
     * exist, otherwise nothing changes.
     */
    internal fun refreshCoinBalance() {
        view?.findViewById<TextView>(RongR.id.info)?.text = selfCoinsState.value?.balance
    }

    /**
     * Web view used for H5 Alipay orders. It enables JavaScript and multiple windows, and allows
     * zoom without on-screen controls. Page navigation goes through PaymentWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    class PurchaseWebView(context: Context, attrs: AttributeSet? = null) :
        WebView(context, attrs) {
        init {
            settings.apply {
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                allowContentAccess = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                setSupportMultipleWindows(true)
                setLoadWithOverviewMode(true)
            }
            webChromeClient = WebChromeClient()
            webViewClient = PaymentWebViewClient()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.close).also {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
        val take = view.findViewById<TextView>(R.id.take)
        val cost = view.findViewById<TextView>(R.id.cost)

        take.text = takeInfo
        cost.text = costInfo

        val name = view.findViewById<TextView>(R.id.name)
        val userId = view.findViewById<TextView>(R.id.userId)
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        // The name, id and avatar follow selfInfoState only while the view lifecycle is alive.
        selfInfoState.observe(viewLifecycleOwner) {
            AccountInfoBinder(name, userId, avatar).invoke(it)
        }
        val policy1 = view.findViewById<TextView>(R.id.policy1)
        val state = view.findViewById<ImageView>(R.id.state)
        val topUpPolicy = view.findViewById<TextView>(R.id.topUpPolicy)
        // Tapping either the policy text or its icon flips state.isSelected. That flag is the only
        // gate both pay buttons check.
        listOf(
            policy1, state
        ).forEach {
            it.setOnSingleClickListener {
                state.isSelected = !state.isSelected
            }
        }
        topUpPolicy.setOnSingleClickListener {
            // Runs in a coroutine on Main because openRechargeAgreement is called from a coroutine
            // here.
            lifecycleScope.launch(Dispatchers.Main) {
                openRechargeAgreement(it)
            }
        }

        val payWithWx = view.findViewById<View>(R.id.payWithWx)
        val wxpayImage = view.findViewById<ImageView>(R.id.wxpayImage)
        val wxpayLoading = view.findViewById<View>(R.id.wxpayLoading)
        val payWithAli = view.findViewById<View>(R.id.payWithAli)
        val alipayImage = view.findViewById<ImageView>(R.id.alipayImage)
        val alipayLoading = view.findViewById<View>(R.id.alipayLoading)

        payWithWx.setOnSingleClickListener {
            // paying needs the policy to be accepted first
            if (state.isSelected) {
                requestWxPay()
            }
        }
        payWithAli.setOnSingleClickListener {
            if (state.isSelected) {
                requestAliPay()
            }
        }
        // Each spinner shows only while its LiveData is exactly true. Null and false both hide it.
        aliLoading.observe(viewLifecycleOwner) {
            alipayLoading.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        wxLoading.observe(viewLifecycleOwner) {
            wxpayLoading.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        val loadingText = view.findViewById<TextView>(R.id.loadingText)
        val info = view.findViewById<TextView>(RongR.id.info)
        val tip = view.findViewById<TextView>(R.id.tip)
        // Every color below takes its first value when ThemeManager reports a switchable theme,
        // and its second value otherwise.
        val isSwitchable = ThemeManager.isThemeSwitchable()
        view.setBackgroundResource(if (isSwitchable) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top)
        view.findViewById<ImageView>(R.id.close).imageTintList = ColorStateList.valueOf(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        loadingText.setTextColor(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        name.setTextColor(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        userId.setTextColor(if (isSwitchable) "#566470".getColor() else "#797979".getColor())
        info.setTextColor(if (isSwitchable) "#566470".getColor() else "#797979".getColor())
        take.setTextColor(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        cost.setTextColor(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        policy1.setTextColor(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        state.imageTintList = ColorStateList.valueOf(if (isSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        tip.setTextColor(if (isSwitchable) "#566470".getColor() else "#797979".getColor())
        topUpPolicy.setTextColor((if (isSwitchable) "#133c9a" else "#fdfd70").getColor())
    }

    /**
     * Shows only when the manager is non-null and its state is not yet saved, because committing
     * after onSaveInstanceState throws. The simple class name serves as the tag.
     */
    fun show(manager: FragmentManager?) {
        if (manager?.isStateSaved == false) {
            show(manager, PopPurchase::class.java.simpleName)
        }
    }
}
