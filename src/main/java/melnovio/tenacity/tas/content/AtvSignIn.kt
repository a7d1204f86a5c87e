/*
 * Runs the phone-number sign-in screen and a global entry point that opens a login chooser. The
 * activity first shows only the phone, code and agreement section, while shared LiveData states
 * from the sign-in requests (code sending, code countdown, signing in, gender saving, login
 * result) drive button alpha, enabled state and spinners. Given the "gender" result,
 * onGenderStepChanged swaps the phone section for gender buttons, an optional invite code and an
 * enter button, which a short countdown locks after each gender tap. The signInShown flag, set in
 * onCreate and cleared in onDestroy, lets requireSignInPage skip opening a login page while this
 * activity exists.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.tas.refreshAccount
import core.getActivityStack
import core.getIoScope
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.selectGenderState
import melnovio.tenacity.tas.signingInState
import melnovio.tenacity.tas.smsCodeRequestingState
import melnovio.tenacity.tas.smsCountdownState
import melnovio.tenacity.tas.loginResultState
import melnovio.tenacity.tas.requestSignIn
import melnovio.tenacity.tas.requestSelectGender
import melnovio.tenacity.tas.requestSmsCode
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.app.SignInCallback
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.AppEnv
import core.SuperActivity
import core.getColor
import core.getStringPref
import core.hideKeyboard
import core.getPlatformConventionUrl
import core.getPrivacyAgreementUrl
import core.putStringPref
import core.requireAppConfig
import core.setOnSingleClickListener
import core.showTip
import core.getStatusBarHeightOrZero
import kotlinx.coroutines.delay

/**
 * True while an AtvSignIn instance exists between onCreate and onDestroy; requireSignInPage reads
 * it to avoid stacking another login page.
 */
internal var signInShown = false
/**
 * Wall-clock milliseconds of the last requireSignInPage call that passed the 2-second throttle;
 * starting at 0 means the first call always passes.
 */
var lastSignInCheckTime = 0L

/**
 * Runs on the main dispatcher so the stack is read and the activity started on the UI thread.
 * Calls within 2000 ms of the last accepted one are dropped, e.g. calls at t=0 and t=1500 open at
 * most one page while t=2500 is accepted again. The timestamp is updated before the signInShown
 * check, so a call made while the page is open still restarts the window. With an empty activity
 * stack nothing happens; otherwise the account is refreshed and ChooseLoginActivity is started
 * from the first stacked activity.
 */
internal fun requireSignInPage() {
    getIoScope().launch(Dispatchers.Main) {
        if (System.currentTimeMillis() - lastSignInCheckTime < 2000L) return@launch
        lastSignInCheckTime = System.currentTimeMillis()
        if (signInShown) return@launch
        val context = getActivityStack().firstOrNull() ?: return@launch
        refreshAccount()
        context.startActivity(
            Intent(context, ChooseLoginActivity::class.java)
        )
    }
}

class AtvSignIn : SuperActivity() {

    override val darkStatusBarColor: Int
        get() = bottomBarColor
    override val lightStatusBarColor: Int
        get() = backgroundColor
    override val darkNavBarColor: Int
        get() = titleColor
    override val lightNavBarColor: Int
        get() = accentColor
    private val backgroundColor = "#011B1C1E".getColor()
    private val accentColor = "#011B1C1E".getColor()
    private val bottomBarColor = "#011B1C1E".getColor()
    private val titleColor = "#011B1C1E".getColor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_sign_in)
        // Tapping anywhere on the root layout dismisses the soft keyboard.
        val basicLayout: View = findViewById(R.id.basicLayout)
        basicLayout.setOnSingleClickListener {
            this.hideKeyboard()
        }

        val sysStatusBar: ImageView = findViewById(R.id.sysStatusBar)
        // Top padding equal to the status bar height keeps the header below the system status bar.
        sysStatusBar.setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        // Marks the page as open; onDestroy clears it again.
        signInShown = true

        val state: ImageView = findViewById(R.id.state)
        val termsOfService: View = findViewById(R.id.termsOfService)
        val privacyPolicy: View = findViewById(R.id.privacyPolicy)
        val close: ImageView = findViewById(R.id.close)
        val genderMale: View = findViewById(R.id.genderMale)
        val genderFemale: View = findViewById(R.id.genderFemale)
        val phoneInput: MaterialEditText = findViewById(R.id.phoneInput)
        val codeInput: MaterialEditText = findViewById(R.id.codeInput)
        val phoneLayout: View = findViewById(R.id.phoneLayout)
        val tip: TextView = findViewById(R.id.tip)
        val submit: View = findViewById(R.id.submit)
        val loading: View = findViewById(R.id.loading)
        val requireCode: TextView = findViewById(R.id.requireCode)
        val enter: TextView = findViewById(R.id.enter)
        val enterLoading: View = findViewById(R.id.enterLoading)
        val enterTip: View = findViewById(R.id.enterTip)
        val inviteCodeInput: MaterialEditText = findViewById(R.id.inviteCodeInput)
        val policyLayout: View = findViewById(R.id.policyLayout)

        // Everything except the phone step starts hidden; onGenderStepChanged reveals the gender
        // controls later.
        enterTip.isVisible = false
        enterLoading.isVisible = false
        enter.isVisible = false
        phoneLayout.isVisible = false
        policyLayout.isVisible = false
        genderMale.isVisible = false
        genderFemale.isVisible = false

        inviteCodeInput.isVisible = false

        inviteCodeInput.setupInput("请输入邀请码(选填)", 1, false)
        phoneInput.setupInput("请输入手机号", 3, false, 11)
        codeInput.setupInput("请输入验证码", 2, false)
        tip.text = ""
        requireCode.text = "获取验证码"

        close.setOnSingleClickListener {
            finish()
        }
        // The phone and agreement sections form the first step and stay visible until a "gender"
        // result hides them.
        phoneLayout.isVisible = true
        policyLayout.isVisible = true

        genderMale.setOnSingleClickListener {
            // Gender taps are ignored while enter is disabled, that is during the countdown or
            // while the gender request runs, so the choice cannot change mid-countdown.
            if (enter.isEnabled) {
                tip.text = "你正处于账号注册流程。(已预选性别为男生)"
                genderMale.tag = true
                startEnterCountdown()
            }
        }

        // The chosen gender is always stored on genderMale's tag (true = male, false = female)
        genderFemale.setOnSingleClickListener {
            if (enter.isEnabled) {
                tip.text = "你正处于账号注册流程。(已预选性别为女生)"
                genderMale.tag = false
                startEnterCountdown()
            }
        }

        // Both links await requireAppConfig and open the H5 page with the configured URL only when
        // it returns true; otherwise the tap does nothing.
        termsOfService.setOnSingleClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    val intent = Intent(this@AtvSignIn, AtvH5::class.java)
                    intent.putExtra("url", getPlatformConventionUrl())
                    this@AtvSignIn.startActivity(intent)
                }
            }
        }

        privacyPolicy.setOnSingleClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    val intent = Intent(this@AtvSignIn, AtvH5::class.java)
                    intent.putExtra("url", getPrivacyAgreementUrl())
                    this@AtvSignIn.startActivity(intent)
                }
            }
        }

        // The agreement checkbox state lives in the view tag; it starts null, so the first tap
        // selects it and later taps alternate.
        state.setOnSingleClickListener { _ ->
            if (state.tag == true) {
                state.setImageResource(R.mipmap.checkbox_normal)
                state.tag = false
            } else {
                state.setImageResource(R.mipmap.checkbox_selected)
                state.tag = true
            }
        }

        // Only an emptiness check happens here; the trimmed number goes to requestSmsCode as
        // typed.
        requireCode.setOnSingleClickListener {
            val phone = phoneInput.input.text.toString().trim()
            if (phone.isEmpty()) {
                "请输入手机号".showTip()
            } else {
                requestSmsCode(phone)
            }
        }

        // Checks run in order: agreement ticked, then phone, then code; the first failing one
        // shows its tip and stops the submit.
        submit.setOnSingleClickListener {
            if (state.tag != true) {
                "请先阅读并勾选《用户协议》《隐私政策》".showTip()
            } else {
                val phone = phoneInput.input.text.toString().trim()
                val code = codeInput.input.text.toString().trim()
                if (phone.isEmpty()) {
                    "请输入手机号".showTip()
                } else if (code.isEmpty()) {
                    "请输入验证码".showTip()
                } else {
                    submit.requestFocus()
                    requestSignIn(phone, code)
                }
            }
        }

        enter.setOnSingleClickListener {
            // A null tag means no gender has been tapped yet. The request gets 1 for male and 2
            // for female, plus the trimmed invite code, which may be empty.
            if (genderMale.tag != true && genderMale.tag != false) {
                "请选择性别".showTip()
            } else {
                val code = inviteCodeInput.input.text.toString().trim()
                requestSelectGender(if(genderMale.tag == true)1 else 2, code)
            }
        }

        // Above zero the enter button is dimmed, disabled and shows the seconds left; at zero it
        // re-enables. The label names the gender from genderMale's tag.
        countdown.observe(this, {
            if (it > 0L) {
                enter.text = "提交绑定性别(${if(genderMale.tag == true)"男" else "女"})后进入主页(${it}s)"
                enter.alpha = 0.5f
                enter.isEnabled = false
            } else {
                enter.text = "提交绑定性别(${if(genderMale.tag == true)"男" else "女"})后进入主页"
                enter.alpha = 1f
                enter.isEnabled = true
            }
        })

        // Both this observer and smsCountdownState write requireCode.isEnabled, so whichever emits
        // last decides whether the button can be tapped.
        smsCodeRequestingState.observe(this) { sending ->
            requireCode.alpha = if (sending) 0.5f else 1f
            requireCode.isEnabled = !sending
        }

        // Above zero the button shows the remaining seconds and stays disabled; at zero it offers
        // a resend.
        smsCountdownState.observe(this) { c ->
            if (c > 0) {
                requireCode.text = "${c}s"
                requireCode.isEnabled = false
            } else {
                requireCode.text = "重新获取"
                requireCode.isEnabled = true
            }
        }

        // While the gender request runs, the enter button shows its spinner and cannot be tapped.
        selectGenderState.observe(this) { e ->
            enterLoading.isVisible = e
            enter.alpha = if (e) 0.5f else 1f
            enter.isEnabled = !e
        }

        // While signing in, the submit button is dimmed and disabled so it cannot start a second
        // request.
        signingInState.observe(this) { s ->
            loading.isVisible = s
            submit.alpha = if (s) 0.5f else 1f
            submit.isEnabled = !s
        }

        // "home": signed in, go to the main page; "gender": new account, ask for gender first
        loginResultState.observe(this, SignInCallback(this, genderMale, genderFemale, inviteCodeInput, enter, enterTip, phoneLayout, policyLayout, tip))

        // Loads the app config early; the result is ignored here and the link handlers check it
        // again.
        lifecycleScope.launch(Dispatchers.Main) {
            requireAppConfig()
        }

        // Uses a plain click listener, not the single-click one, to open the environment picker.
        findViewById<View>(R.id.switchEnv).setOnClickListener {
            AppEnv.showEnvSheet()
        }
        val loginTitle: TextView = findViewById(R.id.loginTitle)
        val appText: TextView = findViewById(R.id.appText)
        val policy1: TextView = findViewById(R.id.policy1)
        // Each theme emission reapplies the same fixed colors; the emitted value is not read.
        ThemeManager.theme.observe(this) {
            close.imageTintList = ColorStateList.valueOf("#FFFFFF".getColor())
            state.imageTintList = ColorStateList.valueOf("#FFFFFF".getColor())
            appText.setTextColor("#FFFFFF".getColor())
            loginTitle.setTextColor("#FFFFFF".getColor())
            policy1.setTextColor("#FFFFFF".getColor())
            tip.setTextColor("#AAAAAA".getColor())
            requireCode.setTextColor("#AAAAAA".getColor())
        }
    }

    /**
     * Seconds left before the enter button unlocks; only startEnterCountdown writes it.
     */
    private val countdown = MutableLiveData<Long>()
    /**
     * Posts 4, then 3, 2, 1 and 0 with a one-second delay after each of the last four, so 4 is
     * replaced at once and enter re-enables about three seconds after the tap. The job lives in
     * lifecycleScope and ends with the activity. A tap during the countdown cannot start another
     * one because the gender handlers check enter.isEnabled.
     */
    private fun startEnterCountdown() {
        lifecycleScope.launch(Dispatchers.Main) {
            var i = 4L
            countdown.value = i
            while (i > 0) {
                countdown.value = --i
                delay(1000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag so requireSignInPage can open a login page again.
        signInShown = false
    }

    override fun onResume() {
        super.onResume()
        // Shows a non-cancelable notice when the preference flag is "1", then resets it to "0" so
        // later resumes skip the dialog.
        if (getStringPref("kickedOfflineByOtherClient") == "1") {
            PopAlert.Builder(this)
                .setTitle("下线通知")
                .setMessage("你的账号在其他设备登录")
                .setPositiveButton("确定") { _, _ -> }
                .setCancelable(false)
                .create()
                .show()
            putStringPref("kickedOfflineByOtherClient", "0")
        }
    }

    companion object {
        /**
         * JvmStatic exposes this as a static Java method. "home" starts AtvHome and finishes this
         * page; "gender" hides the keyboard, shows the gender, invite code and enter controls and
         * hides the phone and agreement sections; any other result changes nothing.
         */
        @JvmStatic
        fun onGenderStepChanged(
            activity: AtvSignIn, genderMale: View, genderFemale: View, inviteCodeInput: MaterialEditText,
            enter: TextView, enterTip: View, phoneLayout: View, policyLayout: View, tip: TextView, result: Any?
        ) {
            if (result == "home") {
                activity.startActivity(Intent(activity, AtvHome::class.java))
                activity.finish()
            } else if (result == "gender") {
                activity.hideKeyboard()
                genderMale.isVisible = true
                genderFemale.isVisible = true
                inviteCodeInput.isVisible = true
                enter.isVisible = true
                enterTip.isVisible = true
                phoneLayout.isVisible = false
                policyLayout.isVisible = false
                tip.text = "你正处于账号注册流程。请选择性别"
            }
        }
    }
}
