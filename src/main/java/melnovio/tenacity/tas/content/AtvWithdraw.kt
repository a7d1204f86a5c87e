/*
 * Runs a withdrawal screen where the user picks a bound payout account, enters a whole-yuan
 * amount, ticks an agreement and submits a request. In onCreate, observers on shared profile,
 * coin-balance and write-off LiveData fill the account rows and balance text and reveal the
 * layouts. refreshAccount is called only after those observers are registered. The payType and
 * withdrawType fields hold the current choices and are changed only through setPayType and
 * setWithdrawType, which also swap the radio images. Submit checks the agreement, the account and
 * the amount in that order, then requestWithdraw calls the API on the IO dispatcher and clears the
 * local loadingState on the main thread.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import melnovio.tenacity.util.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.writeOffState
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.content.widgets.PopPipelineMenu
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.getStringRes
import core.getYzhPdfUrl
import core.replaceCoinNames
import core.requireAppConfig
import core.setOnSingleClickListener
import core.showTip

class AtvWithdraw : SuperActivity() {

    /**
     * all   全部提现
     * userInput   自定义金额
     */
    private var withdrawType: String? = null

    /**
     * ali 支付宝 bank银行卡
     */
    private var payType: String? = null
    /**
     * Each view below is looked up lazily on first access, so none may be touched before
     * setContentView in onCreate has run, or the lookup finds no view.
     */
    private val takeAbleText: TextView by lazy { findViewById(R.id.takeAble) }
    private val pipelineText: TextView by lazy { findViewById(R.id.pipeline) }
    private val takeInput: MaterialEditText by lazy { findViewById(R.id.take) }
    private val submitButton: TextView by lazy { findViewById(R.id.submit) }
    private val submitLoading: View by lazy { findViewById(R.id.submitLoading) }
    private val topLayout: TitleLayout by lazy { findViewById(R.id.topLayout) }
    private val takeNumInputLayout by lazy { findViewById<View>(R.id.takeNumInputLayout) }
    private val takeType1Layout by lazy { findViewById<View>(R.id.takeType1Layout) }
    private val takeType2Layout by lazy { findViewById<View>(R.id.takeType2Layout) }
    private val takeType1Text by lazy { findViewById<TextView>(R.id.takeType1Text) }
    private val takeType2Text by lazy { findViewById<TextView>(R.id.takeType2Text) }
    private val takeType1Image by lazy { findViewById<ImageView>(R.id.takeType1Image) }
    private val takeType2Image by lazy { findViewById<ImageView>(R.id.takeType2Image) }
    private val pipelineLayout by lazy { findViewById<View>(R.id.pipelineLayout) }
    private val takeLayout by lazy { findViewById<View>(R.id.takeLayout) }
    private val takeNumInputImage by lazy { findViewById<ImageView>(R.id.takeNumInputImage) }
    private val descView by lazy { findViewById<TextView>(R.id.desc) }
    private val text1View by lazy { findViewById<TextView>(R.id.text1) }
    private val text2View by lazy { findViewById<TextView>(io.rong.imlib.R.id.text2) }
    private val takeNumInputText by lazy { findViewById<TextView>(R.id.takeNumInputText) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("提现页面")
        setContentView(R.layout.atv_withdraw)
        val menus = findViewById<ImageView>(R.id.menus)
        menus.setOnSingleClickListener {
            PopPipelineMenu(it.context).show()
        }
        val policy1 = findViewById<TextView>(R.id.policy1)
        val state = findViewById<ImageView>(R.id.state)
        val withdrawPolicy = findViewById<TextView>(R.id.withdrawPolicy)
        withdrawPolicy.setOnSingleClickListener {
            // requireAppConfig runs inside this main-thread coroutine, and the agreement page
            // opens in AtvH5 only when it returns true.
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    val i = Intent(it.context, AtvH5::class.java)
                    i.putExtra("url", getYzhPdfUrl())
                    startActivity(i)
                }
            }
        }
        state.setOnSingleClickListener {
            // The tag starts out null, so the first tap falls to the else branch and checks the
            // box; submit treats anything but true as unchecked.
            if (state.tag == true) {
                state.setImageResource(R.mipmap.checkbox_normal)
                state.tag = false
            } else {
                state.setImageResource(R.mipmap.checkbox_selected)
                state.tag = true
            }
        }
        takeType1Layout.visibility = View.GONE
        takeType2Layout.visibility = View.GONE
        // Each row is shown only when its account field is non-empty, and a null profile hides
        // both rows.
        selfInfoState.observe(this) {
            if (it?.zfbAccount.isNullOrEmpty().not()) {
                takeType1Text.text = "支付宝账号(${it?.zfbAccount})"
                takeType1Layout.visibility = View.VISIBLE
            } else {
                takeType1Layout.visibility = View.GONE
            }
            if (it?.bankCard.isNullOrEmpty().not()) {
                takeType2Text.text = "银行卡(${it?.bankName}|${it?.bankCard})"
                takeType2Layout.visibility = View.VISIBLE
            } else {
                takeType2Layout.visibility = View.GONE
            }
            //默认 银行卡 其次支付宝
            if (it?.bankCard.isNullOrEmpty().not()) {
                setPayType("bank")
            } else if (it?.zfbAccount.isNullOrEmpty().not()) {
                setPayType("ali")
            }
        }

        takeInput.setupInput("提现金额", 2, false)
        takeType1Layout.setOnSingleClickListener {
            setPayType("ali")
        }
        takeType2Layout.setOnSingleClickListener {
            setPayType("bank")
        }
        // Starts in custom-amount mode, which shows the amount field.
        setWithdrawType("userInput")
        takeNumInputLayout.setOnSingleClickListener {
            setWithdrawType("userInput")
        }
        submitButton.setOnSingleClickListener {
            if (state.tag != true) {
                showTip("请先阅读并勾选《灵活就业合作伙伴协议》")
                return@setOnSingleClickListener
            }
            // Maps the selected account to the API code, bank to 1 and ali to 2; any other value,
            // including null, stops the submit.
            val withdrawTypeInt = when (payType) {
                "ali" -> 2
                "bank" -> 1
                else -> null
            }
            if (withdrawTypeInt == null) {
                showTip("该账号未绑定提现方式.请在账号安全中设置")
                return@setOnSingleClickListener
            }
            //提现金额 元
            val takeNum: Int = if (withdrawType == "all") {
                val selfCoinInfo = selfCoinsState.value
                selfCoinInfo?.cashBalance?.let { balance -> balance.toIntOrNull() } ?: 0
            } else {
                takeInput.input.text.toString().toIntOrNull() ?: 0
            }
            if (takeNum <= 0) {
                showTip("提现金额输入错误")
                return@setOnSingleClickListener
            }
            requestWithdraw(withdrawTypeInt, takeNum)
        }
        selfCoinsState.observe(this) {
            pipelineText.text = "余额 ${it?.goldBalance}${getStringRes(R.string.out_coin)}"
            // A non-integer string gives 0 here, so a balance of "100.50" is shown as 可提0元.
            val cashBalance = it?.cashBalance?.let { balance -> balance.toIntOrNull() } ?: 0
            takeAbleText.text = "可提${cashBalance}元"
            descView.text = it?.withdrawInstructions?.replaceCoinNames()
        }
        writeOffState.observe(this) { it ->
            topLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
            topLayout.loadingText.text = if (it) "数据载入中" else "提现"
            if (it.not()) {
                pipelineLayout.visibility = View.VISIBLE
            }
            if (it.not()) {
                takeLayout.visibility = View.VISIBLE
            }
        }

        // A true value disables and dims submit, which blocks a second request until
        // requestWithdraw sets the value back to false.
        loadingState.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitButton.isEnabled = !it
            submitButton.alpha = if (it) 0.5f else 1.0f
        }
        //刷新数据
        refreshAccount()

        // Checks whether the theme can be switched and picks one of two fixed tint colours for the
        // checkbox, text and icons to match.
        val switchable = ThemeManager.isThemeSwitchable()
        val checkTint = if (switchable) getColor("#101418") else getColor("#E9E9E9")
        state.imageTintList = ColorStateList.valueOf(checkTint)
        policy1.setTextColor(checkTint)
        withdrawPolicy.setTextColor(if (switchable) getColor("#133c9a") else getColor("#fdfd70"))
        menus.imageTintList = ColorStateList.valueOf(checkTint)
        text1View.setTextColor(checkTint)
        text2View.setTextColor(checkTint)
        takeNumInputText.setTextColor(checkTint)
        takeType1Text.setTextColor(checkTint)
        takeType2Text.setTextColor(checkTint)
        takeNumInputImage.imageTintList = ColorStateList.valueOf(checkTint)
        takeType1Image.imageTintList = ColorStateList.valueOf(checkTint)
        takeType2Image.imageTintList = ColorStateList.valueOf(checkTint)
        descView.setTextColor(checkTint)
    }

    /**
     * This property is initialised when the activity is constructed, before onCreate runs, so
     * observing it earlier in onCreate is valid despite where it is declared.
     */
    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Any other string is still stored in payType but leaves both radio images unchanged.
     */
    private fun setPayType(type: String) {
        payType = type
        if (payType == "ali") {
            takeType1Image.setImageResource(R.mipmap.radio_checked)
            takeType2Image.setImageResource(R.mipmap.radio_uncheck)
        } else if (payType == "bank") {
            takeType1Image.setImageResource(R.mipmap.radio_uncheck)
            takeType2Image.setImageResource(R.mipmap.radio_checked)
        }
    }

    //全部提现 或 自定义金额
    private fun setWithdrawType(type: String) {
        // Only "all" and "userInput" change the UI; submit reads withdrawType to decide whether to
        // use the cash balance or the typed amount.
        withdrawType = type
        if (withdrawType == "all") {
            takeNumInputImage.setImageResource(R.mipmap.radio_uncheck)
            takeInput.visibility = View.GONE
        } else if (withdrawType == "userInput") {
            takeNumInputImage.setImageResource(R.mipmap.radio_checked)
            takeInput.visibility = View.VISIBLE
        }
    }

    //2支付宝 1银行
    private fun requestWithdraw(type: Int, num: Int) {
        // Set on the main thread before launching, so the button is disabled before the network
        // call starts.
        loadingState.value = true
        // The request runs on the IO dispatcher. Both callbacks switch to Main because
        // LiveData.setValue and UI calls must run on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                api.applyWithdraw(
                    num, type, 0
                )
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    showTip("申请成功")
                    // Reloads the account after success so the observers above show the reduced
                    // balance.
                    refreshAccount()
                    loadingState.value = false
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // On failure only the loading flag is cleared, which re-enables submit with
                    // the user's input kept.
                    loadingState.value = false
                }
            }
        }
    }
}
