/*
 * Lets the user withdraw cash balance. The screen shows balance figures from selfCoinsState,
 * collects an amount, a payout channel and agreement consent, then posts a withdrawal through
 * api.applyWithdraw. onCreate wires every click handler and LiveData observer. The submit handler
 * checks consent, then channel, then amount before calling requestWithdraw. takeMode and
 * payChannel are written by setTakeMode and setPayChannel and read at submit time. submitting is
 * set true when a request starts and false when it ends, and the button is disabled in between.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.writeOffState
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.content.widgets.PopPipelineMenu
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.getStringRes
import core.getYzhPdfUrl
import core.replaceCoinNames
import core.requireAppConfig
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvWithdrawV2 : SuperActivity() {
    
    /**
     * Drives the submit button and its spinner. It holds no value until requestWithdraw first sets
     * it, so its observer runs only after a submission starts.
     */
    private val submitting = MutableLiveData<Boolean>()
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val pipeline by lazy { findViewById<TextView>(R.id.pipeline) }
    private val text1 by lazy { findViewById<TextView>(R.id.text1) }
    private val text2 by lazy { findViewById<TextView>(R.id.text2) }
    private val pipelineLayout by lazy { findViewById<View>(R.id.pipelineLayout) }
    private val takeLayout by lazy { findViewById<View>(R.id.takeLayout) }
    private val desc by lazy { findViewById<TextView>(R.id.desc) }
    private val takeAble by lazy { findViewById<TextView>(R.id.takeAble) }
    /**
     * Set through setTakeMode. Submit reads it to decide whether the amount comes from the text
     * field or from the whole cash balance.
     */
    private var takeMode: String? = null
    private val takeNumInputLayout by lazy { findViewById<View>(R.id.takeNumInputLayout) }
    private val takeNumInputText by lazy { findViewById<TextView>(R.id.takeNumInputText) }
    private val takeNumInputImage by lazy { findViewById<ImageView>(R.id.takeNumInputImage) }
    private val take by lazy { findViewById<MaterialEditText>(R.id.take) }

    private val takeType1Layout by lazy { findViewById<View>(R.id.takeType1Layout) }
    private val takeType1Image by lazy { findViewById<ImageView>(R.id.takeType1Image) }
    private val takeType1Text by lazy { findViewById<TextView>(R.id.takeType1Text) }
    private val takeType2Layout by lazy { findViewById<View>(R.id.takeType2Layout) }
    private val takeType2Image by lazy { findViewById<ImageView>(R.id.takeType2Image) }
    private val takeType2Text by lazy { findViewById<TextView>(R.id.takeType2Text) }

    /**
     * Stays null until the user taps one of the two channel rows, so a submit before that stops
     * with the unbound-method tip.
     */
    private var payChannel: String? = null//支付通道:bank,ali
    private val submit by lazy { findViewById<TextView>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "提现页面"
        // Must run before any lazy view field is read, because findViewById finds nothing until
        // the layout is set.
        setContentView(R.layout.atv_withdraw)
        val menus = findViewById<ImageView>(R.id.menus)
        menus.setOnSingleClickListener {
            PopPipelineMenu(it.context).show()
        }

        val policy1 = findViewById<TextView>(R.id.policy1)
        val state = findViewById<ImageView>(R.id.state)
        val withdrawPolicy = findViewById<TextView>(R.id.withdrawPolicy)
        
        // The lambda parameter is the clicked View, hence context.context for the Intent. The
        // policy page opens only when requireAppConfig returns true, and that call runs inside a
        // coroutine on the main thread.
        withdrawPolicy.setOnSingleClickListener{ context->
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    val intent = Intent(context.context, AtvH5::class.java)
                    intent.putExtra("url", getYzhPdfUrl())
                    startActivity(intent)
                }
            }
        }

        state.setOnSingleClickListener {
            // The view's tag doubles as the agreement flag. It starts unset, so the first tap
            // checks the box, and submit treats an unset tag as unchecked.
            if (state.tag == true) {
                state.setImageResource(R.mipmap.checkbox_normal)
                state.tag = false
            } else {
                state.setImageResource(R.mipmap.checkbox_selected)
                state.tag = true
            }
        }

        takeType1Layout.visibility = View.VISIBLE
        takeType2Layout.visibility = View.VISIBLE


        take.apply {
            setupInput(
                hint = "提现金额", inputType = InputType.TYPE_CLASS_NUMBER,
                false
            )
        }

        takeType1Layout.setOnSingleClickListener {
            setPayChannel("ali")
        }
        takeType2Layout.setOnSingleClickListener {
            setPayChannel("bank")
        }

        // Starts in manual-entry mode, so the amount field is visible and its radio checked before
        // any tap.
        setTakeMode("userInput")

        takeNumInputLayout.setOnSingleClickListener {
            setTakeMode("userInput")
        }


        submit.setOnSingleClickListener {
            // Each failed check shows one tip and returns without sending a request.
            if (state.tag != true) {
                showTip("请先阅读并勾选《灵活就业合作伙伴协议》")
                return@setOnSingleClickListener
            }
            // Maps the channel to the numeric type sent to the server. "ali" gives 2, "bank" gives
            // 1, and null or any other string gives null.
            val withdrawType: Int? = when {
                payChannel == "ali" -> {
                    2
                }//支付宝

                payChannel == "bank" -> {
                    1
                }


                else -> null
            }
            if (withdrawType == null) {
                showTip("该账号未绑定提现方式.请在账号安全中设置")
                return@setOnSingleClickListener
            }

            // Both sources parse to whole numbers only, so a cash balance of "99.50" or an empty
            // field yields 0, which the check below rejects.
            val value = if (takeMode == "all") {
                selfCoinsState.value?.cashBalance?.let { cashBalance->
                    cashBalance.toIntOrNull()
                } ?: 0
            } else {
                take.input.text.toString().toIntOrNull() ?: 0
            }
            if (value <= 0) {
                showTip("提现金额输入错误")
                return@setOnSingleClickListener
            }
            requestWithdraw(withdrawType, value)
        }


        // Rebuilds the balance lines on every account update. A cashBalance of "120" shows 可提120元.
        // A null account shows the text "null" before the coin name, and 可提0元.
        selfCoinsState.observe(this) {
            pipeline.text = "余额 ${it?.goldBalance}${getStringRes(R.string.out_coin)}"
            takeAble.text = "可提" + (it?.cashBalance?.let { cashBalance ->
                cashBalance.toIntOrNull()
            } ?: 0) + "元"
            desc.text = it?.withdrawInstructions?.replaceCoinNames()
        }

        // While loading is true, the title bar shows the loading text. Once it is false, the
        // balance and amount sections become visible, and nothing here hides them again.
        writeOffState.observe(this) { loading ->
            topLayout.enterLoading.visibility = if (loading) View.VISIBLE else View.GONE
            topLayout.loadingText.text = if (loading) "数据载入中" else "提现"
            if (!loading) {
                pipelineLayout.visibility = View.VISIBLE
            }
            if (!loading) {
                takeLayout.visibility = View.VISIBLE
            }
        }

        // Dims and disables the button while a request is in flight, which blocks a second
        // submission until the first one ends.
        submitting.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            submit.apply {
                isEnabled = !it
                alpha = if (it) 0.5f else 1f
            }
        }

        // Called here at creation and again after each successful withdrawal.
        refreshAccount()

        // Every tint and text color below follows one rule: dark #101418 when the theme is
        // switchable, light #E9E9E9 otherwise. Only the policy link uses its own pair of colors.
        val isSwitch = ThemeManager.isThemeSwitchable()
        state.apply {
            imageTintList =
                ColorStateList.valueOf(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        policy1.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        withdrawPolicy.apply {
            setTextColor(getColor(if (isSwitch) "#133c9a" else "#fdfd70"))
        }
        menus.apply {
            imageTintList =
                ColorStateList.valueOf(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        text1.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        text2.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeNumInputText.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeType1Text.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeType2Text.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeNumInputImage.apply {
            imageTintList =
                ColorStateList.valueOf(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeType1Image.apply {
            imageTintList =
                ColorStateList.valueOf(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        takeType2Image.apply {
            imageTintList =
                ColorStateList.valueOf(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
        desc.apply {
            setTextColor(if (isSwitch) getColor("#101418") else getColor("#E9E9E9"))
        }
    }

    /**
     * Marks the request as in flight and calls the API on the IO dispatcher with a fixed third
     * argument of 0. On either outcome it returns to the main thread to clear submitting, because
     * LiveData.setValue must run there.
     */
    private fun requestWithdraw(withdrawType: Int, value: Int) {
        submitting.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                api.applyWithdraw(value, withdrawType, 0)
            }.apply {
                // Only success shows a tip and refreshes the account. Failure just re-enables the
                // button.
                onSuccess {
                    // 操作成功
                    withContext(Dispatchers.Main) {
                        showTip("申请成功")
                        refreshAccount()
                        submitting.value = false
                    }
                }.onFailure {
                    // 操作失败
                    withContext(Dispatchers.Main) {
                        submitting.value = false
                    }
                }
            }
        }
    }


    /**
     * "all" hides the amount field and unchecks the manual radio. "userInput" shows the field and
     * checks the radio. Any other string is stored but changes no view.
     */
    private fun setTakeMode(mode: String) {
        takeMode = mode
        if (mode == "all") {
            takeNumInputImage.setImageResource(R.mipmap.radio_uncheck)
            take.visibility = View.GONE
        } else if (mode == "userInput") {
            takeNumInputImage.setImageResource(R.mipmap.radio_checked)
            take.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the two radio images mutually exclusive. A string other than "ali" or "bank" is stored
     * but leaves both images as they were.
     */
    private fun setPayChannel(mode: String) {
        payChannel = mode
        if (mode == "ali") {
            takeType1Image.setImageResource(R.mipmap.radio_checked)
            takeType2Image.setImageResource(R.mipmap.radio_uncheck)
        } else if (mode == "bank") {
            takeType1Image.setImageResource(R.mipmap.radio_uncheck)
            takeType2Image.setImageResource(R.mipmap.radio_checked)
        }
    }




}
