/*
 * Shows a withdrawal screen where the user picks a payout account and an amount, accepts an
 * agreement and submits a withdraw request. onCreate wires everything: the self-info stream fills
 * and preselects the payout rows, the coins stream fills the balance texts, and a loading flag
 * drives the submit button. The submit handler checks the agreement, paymentMethod and amount in
 * that order, then passes the numeric pair to requestWithdraw, which toggles loadingState around
 * the API call. amountMode and paymentMethod are plain fields written only by setAmountMode and
 * setPaymentMethod and read by the submit handler.
 */
package az.tas.maple.content

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import az.tas.maple.content.widgets.MaterialEditText
import az.tas.maple.content.widgets.PopCoinHistoryMenu
import az.tas.maple.fc.Kl
import az.tas.maple.getApi
import az.tas.maple.getCoinsLoadingLive
import az.tas.maple.getSelfCoinsLive
import az.tas.maple.getSelfInfoLive
import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestSelfCoins
import az.tas.maple.z.D8
import az.tas.maple.z.hx
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.colorOf
import core.onClick
import core.policyUrl
import core.requestWithdrawPolicy
import core.stringOf
import core.toDisplayText
import core.toast

class WithdrawActivity : SuperActivity() {

    /**
     * Views are looked up lazily because findViewById only finds them after setContentView in
     * onCreate; touching any of these before that call would find nothing.
     */
    private val takeAbleText by lazy { findViewById<TextView>(R.id.takeAble) }
    private val pipelineText by lazy { findViewById<TextView>(R.id.pipeline) }
    private val takeInput by lazy { findViewById<MaterialEditText>(R.id.take) }
    private val submitButton by lazy { findViewById<TextView>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    private val takeNumInputLayout by lazy { findViewById<View>(R.id.takeNumInputLayout) }
    private val takeType1Layout by lazy { findViewById<View>(R.id.takeType1Layout) }
    private val takeType2Layout by lazy { findViewById<View>(R.id.takeType2Layout) }
    private val takeType1Text by lazy { findViewById<TextView>(R.id.takeType1Text) }
    private val takeType2Text by lazy { findViewById<TextView>(R.id.takeType2Text) }

    private val takeType1Image by lazy { findViewById<ImageView>(R.id.takeType1Image) }
    private val takeType2Image by lazy { findViewById<ImageView>(R.id.takeType2Image) }

    private val pipelineLayout by lazy { findViewById<View>(R.id.pipelineLayout) }
    private val takeLayout by lazy { findViewById<View>(R.id.takeLayout) }

    /**
     * amountMode holds "userInput" or "all", paymentMethod holds "ali" or "bank"; a null
     * paymentMethod means no account was found and blocks submission.
     */
    private var amountMode: String? = null
    private var paymentMethod: String? = null

    private val takeNumInputImage by lazy { findViewById<ImageView>(R.id.takeNumInputImage) }

    private val descText by lazy { findViewById<TextView>(R.id.desc) }
    private val text1View by lazy { findViewById<TextView>(R.id.text1) }
    private val text2View by lazy { findViewById<TextView>(R.id.text2) }
    private val takeNumInputText by lazy { findViewById<TextView>(R.id.takeNumInputText) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle("提现页面")
        setContentView(R.layout.withdraw_activity)
        val menusView = findViewById<ImageView>(R.id.menus)
        menusView.onClick {
            PopCoinHistoryMenu(it.context).show()
        }
        val policyView = findViewById<TextView>(R.id.policy1)
        val stateView = findViewById<ImageView>(R.id.state)
        val gridView = findViewById<TextView>(R.id.withdrawPolicy)
        // The policy page opens in H5Activity with policyUrl only when requestWithdrawPolicy
        // returns true, and that check runs inside the eT.g1 block.
        gridView.onClick {
            eT.g1(
                D8.q9(this),
                h.mM()
            ) {
                if (requestWithdrawPolicy()) {
                    val intent = Intent(it.context, H5Activity::class.java)
                    intent.putExtra("url", policyUrl)
                    startActivity(intent)
                }
            }
        }
        // The checkbox state lives in the view's tag, which starts null; the != true test treats
        // null as unchecked, so the first tap checks it. The submit handler reads the same tag.
        stateView.onClick {
            if (stateView.tag != true) {
                stateView.setImageResource(R.mipmap.checkbox_selected)
                stateView.tag = true
            } else {
                stateView.setImageResource(R.mipmap.checkbox_normal)
                stateView.tag = false
            }
        }
        // Both payout rows stay hidden until the self-info observer finds a matching account.
        takeType1Layout.visibility = View.GONE
        takeType2Layout.visibility = View.GONE
        getSelfInfoLive().observe(this) {
            if (!it?.zfbAccount.isNullOrEmpty()) {
                takeType1Text.text = "支付宝账号(${it?.zfbAccount})"
                takeType1Layout.visibility = View.VISIBLE
            } else {
                takeType1Layout.visibility = View.GONE
            }
            if (!it?.bankCard.isNullOrEmpty()) {
                takeType2Text.text = "银行卡(${it?.bankName}|${it?.bankCard})"
                takeType2Layout.visibility = View.VISIBLE
            } else {
                takeType2Layout.visibility = View.GONE
            }
            // Bank is checked first, so a user with both an Alipay account and a bank card gets
            // "bank" preselected. This runs on every emission, so each new emission resets a
            // manual choice.
            if (it?.bankCard?.isNotEmpty() == true) {
                setPaymentMethod("bank")
            } else if (it?.zfbAccount?.isNotEmpty() == true) {
                setPaymentMethod("ali")
            }
        }

        takeInput.initInput("提现金额", 2, false)
        takeType1Layout.onClick {
            setPaymentMethod("ali")
        }
        takeType2Layout.onClick {
            setPaymentMethod("bank")
        }
        // "userInput" is the starting mode and the only one any click on this screen selects.
        setAmountMode("userInput")
        takeNumInputLayout.onClick {
            setAmountMode("userInput")
        }
        submitButton.onClick {
            if (stateView.tag != true) {
                toast( "请先阅读并勾选《灵活就业合作伙伴协议》")
                return@onClick
            }
            // Maps the key to the numeric type sent to the server, "ali" to 2 and "bank" to 1;
            // anything else gives null, and the run block toasts and stops the click.
            val paymentId = when (paymentMethod) {
                "ali" -> {
                    2
                }

                "bank" -> {
                    1
                }

                else -> {
                    null
                }
            } ?: run {
                toast( "该账号未绑定提现方式.请在账号安全中设置")
                return@onClick
            }
            // In "all" mode the amount comes from the cached cashBalance, otherwise from the typed
            // text; a null from either side becomes 0, so for example a missing balance ends at 0
            // and the check below rejects it along with negatives.
            val amount = if (amountMode == "all") {
                val infoCoins = getSelfCoinsLive().value
                infoCoins?.cashBalance?.Kl()
            } else {
                takeInput.input.text.toString().Kl()
            } ?: 0

            if (amount <= 0) {
                toast( "提现金额输入错误")
                return@onClick
            }
            requestWithdraw(paymentId, amount)
        }

        // Each coins emission rewrites the gold balance, the withdrawable cash and the
        // instructions; the withdrawable text falls back to 0 when cashBalance is null.
        getSelfCoinsLive().observe(this) {
            pipelineText.text = "余额 ${it?.goldBalance}${stringOf(R.string.out_coin)}"
            takeAbleText.text = "可提${it?.cashBalance?.Kl() ?: 0}元"
            descText.text = it?.withdrawInstructions?.toDisplayText()
        }
        // While coins are loading, the title layout's enterLoading view is shown; once loading
        // ends, the balance and input sections are revealed, and this observer never hides them
        // again.
        getCoinsLoadingLive().observe(this) {
            val progressBar = topLayout.enterLoading
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
            if (!it) {
                pipelineLayout.visibility = View.VISIBLE
            }
            if (!it) {
                takeLayout.visibility = View.VISIBLE
            }
        }
        // While a request runs, submit is disabled and dimmed to half alpha and the spinner is
        // shown; all three revert when the flag turns false.
        loadingState.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitButton.isEnabled = !it
            submitButton.alpha = if (it) 0.5f else 1f
        }
        // Called after the observers above are registered, so every coins emission that follows
        // reaches them.
        requestSelfCoins()

        // These colors are applied after the layout is inflated, so they replace whatever colors
        // the layout itself declared.
        stateView.imageTintList= android.content.res.ColorStateList.valueOf(colorOf("#333333"))
        policyView.setTextColor(colorOf("#333333"))
        gridView.setTextColor(colorOf("#133c9a"))

        menusView.imageTintList= android.content.res.ColorStateList.valueOf(colorOf("#333333"))

        text1View.setTextColor(colorOf("#333333"))
        text2View.setTextColor(colorOf("#333333"))
        takeNumInputText.setTextColor(colorOf("#333333"))
        takeType1Text.setTextColor(colorOf("#333333"))
        takeType2Text.setTextColor(colorOf("#333333"))

        takeNumInputImage.imageTintList= android.content.res.ColorStateList.valueOf(colorOf("#333333"))
        takeType1Image.imageTintList= android.content.res.ColorStateList.valueOf(colorOf("#333333"))
        takeType2Image.imageTintList= android.content.res.ColorStateList.valueOf(colorOf("#333333"))

        descText.setTextColor(colorOf("#333333"))
    }

    // true while a withdraw request is running
    private val loadingState = hx<Boolean>()

    /**
     * Sets loadingState to true, then runs applyWithdraw(value, withdrawType, 0) through
     * processRequest inside eT.g1. Both outcome branches go through eT.mM before touching UI and
     * both set loadingState back to false, so the button recovers whether the call succeeds or
     * fails. Only success shows a toast and calls requestSelfCoins again so the balances can
     * refresh.
     */
    private fun requestWithdraw(withdrawType: Int, value: Int) {
        loadingState.jK(true)
        eT.g1(
            D8.q9(this),
            h.g1()
        ) {
            processRequest {
                getApi().applyWithdraw(
                    value,
                    withdrawType,
                    0
                )
            }.onSuccess {
                eT.mM(h.mM()) {
                    toast( "申请成功")
                    requestSelfCoins()
                    loadingState.jK(false)
                }
            }.onFailure {
                eT.mM(h.mM()) {
                    loadingState.jK(false)
                }
            }
        }
    }

    /**
     * Returns the one radio image shared by both amount modes.
     */
    private fun getImageViewAll(): ImageView {
        return takeNumInputImage
    }

    /**
     * A mode other than "all" or "userInput" only updates amountMode and leaves the radio image
     * and input visibility unchanged. In "all" the text field is hidden, so the amount must come
     * from the balance.
     */
    private fun setAmountMode(mode: String) {
        amountMode = mode
        if (mode == "all") {
            getImageViewAll().setImageResource(R.mipmap.radio_uncheck)
            takeInput.visibility = View.GONE
        } else if (mode == "userInput") {
            getImageViewAll().setImageResource(R.mipmap.radio_checked)
            takeInput.visibility = View.VISIBLE
        }
    }

    /**
     * Switches the two radio images so exactly one is checked; any other string is still stored
     * but changes no image, and the submit handler then treats it as unbound.
     */
    private fun setPaymentMethod(method: String) {
        paymentMethod = method
        if (method == "ali") {
            takeType1Image.setImageResource(R.mipmap.radio_checked)
            takeType2Image.setImageResource(R.mipmap.radio_uncheck)
        } else if (method == "bank") {
            takeType1Image.setImageResource(R.mipmap.radio_uncheck)
            takeType2Image.setImageResource(R.mipmap.radio_checked)
        }
    }

}
