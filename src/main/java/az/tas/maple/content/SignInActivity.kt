/*
 * Runs a staged sign-in screen. A policy checkbox gates the move from a start button to a
 * phone-and-SMS-code form, and a later step asks for gender and an optional invite code. Click
 * handlers check the inputs and pass them to top-level request functions. Results come back only
 * through observed LiveData, which drives loading states, the resend countdown and, through
 * objectLive, either a switch to HomeActivity or the gender step. The checkbox state and the
 * chosen gender live in the tag properties of the state and genderMale views, which the handlers
 * read later.
 */
package az.tas.maple.content

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.widgets.MaterialEditText
import az.tas.maple.requestSelectGender
import az.tas.maple.requestSignIn
import az.tas.maple.requestSmsCode
import az.tas.maple.signInLoadingLive
import az.tas.maple.signOut
import az.tas.maple.smsRequestingLive
import az.tas.maple.countdownLive
import az.tas.maple.genderLoadingLive
import az.tas.maple.objectLive
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.channelName
import core.exitApp
import core.fetchConfig
import core.getAnimDurations
import core.getScreenHeight
import core.getScreenWidth
import core.getSpString
import core.getStatusBarHeight
import core.hideKeyboard
import core.isDebugBuild
import core.parseColor
import core.playAnimations
import core.privacyPolicyUrl
import core.putSpString
import core.setOnClick
import core.showKeyboard
import core.showToast
import core.userAgreementUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignInActivity : SuperActivity() {
    override val navBarColor: Int = parseColor("#011B1C1E")
    override val statusBarColor: Int = parseColor("#011B1C1E")
    val textColor = parseColor("#011B1C1E")
    val tintColor = parseColor("#011B1C1E")

    override val isLightStatusBar = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "登录注册页面"
        setContentView(R.layout.sign_in_activity)

        // Tapping the background layout hides the keyboard.
        findViewById<View>(R.id.basicLayout).setOnClick {
            hideKeyboard(this)
        }
        val statusBar: ImageView = findViewById(R.id.sysStatusBar)
        statusBar.setPadding(0, getStatusBarHeight(), 0, 0)

        // Paired with setSignedIn(false) in onDestroy, so the two calls bracket this activity's
        // lifetime.
        setSignedIn(true)

        val state: ImageView = findViewById(R.id.state)
        val tos: TextView = findViewById(R.id.termsOfService)
        val pp: TextView = findViewById(R.id.privacyPolicy)

        val phoneInput: MaterialEditText = findViewById(R.id.phoneInput)
        val codeInput: MaterialEditText = findViewById(R.id.codeInput)

        val phoneLayout: View = findViewById(R.id.phoneLayout)
        val toPhone: View = findViewById(R.id.toPhone)
        val cover: View = findViewById(R.id.cover)
        // Consumes clicks so they don't reach the views underneath
        cover.setOnClick { }
        val policy1: TextView = findViewById(R.id.policy1)

        val submit: View = findViewById(R.id.submit)
        val loading: View = findViewById(R.id.loading)

        val requireCode: TextView = findViewById(R.id.requireCode)

        val enter: TextView = findViewById(R.id.enter)
        val enterLoading: View = findViewById(R.id.enterLoading)
        val enterTip: View = findViewById(R.id.enterTip)
        val inviteCodeInput: EditText = findViewById(R.id.inviteCodeInput)
        val policyLayout: View = findViewById(R.id.policyLayout)

        // At first only the start button and the policy row show; the phone form, gender step,
        // invite code and enter button stay hidden until toPhone is tapped or a "gender" event
        // arrives.
        enterTip.isVisible = false
        enterLoading.isVisible = false
        enter.isVisible = false
        phoneLayout.isVisible = false

        policyLayout.isVisible = true
        genderLayout.isVisible = false
        inviteCodeInput.isVisible = false
        // maxLength caps the phone at 11 characters and the code at 6; the click handlers below
        // check only that the fields are not empty.
        phoneInput.setup("请输入手机号", InputType.TYPE_CLASS_PHONE, false, maxLength = 11)
        codeInput.setup("请输入验证码", InputType.TYPE_CLASS_NUMBER, false, maxLength = 6)
        // genderMale.tag holds the selection: true means male and false means female. It defaults
        // to male, so enter can succeed without any gender tap.
        genderMale.tag = true
        updateGenderViews(true)

        requireCode.text = "获取验证码"
        genderMale.setOnClick {
            // A gender tap counts only while enter is enabled. Enter is disabled during the 1500
            // ms lock after the gender step opens and while genderLoadingLive is true.
            if (enter.isEnabled) {
                genderMale.tag = true
                updateGenderViews(true)
                showToast("性别注册后不可更改哦")

            }
        }
        genderFemale.setOnClick {
            if (enter.isEnabled) {
                genderMale.tag = false
                updateGenderViews(false)
                showToast("性别注册后不可更改哦")
            }
        }
        tos.setOnClick {
            // The agreement page opens only if the suspending fetchConfig returns true; otherwise
            // the tap does nothing.
            lifecycleScope.launch(Dispatchers.Main) {
                if (fetchConfig()) {
                    startActivity(Intent(this@SignInActivity, H5Activity::class.java).apply {
                        putExtra("url", userAgreementUrl())
                    })
                }
            }
        }
        pp.setOnClick {
            lifecycleScope.launch(Dispatchers.Main) {
                if (fetchConfig()) {
                    startActivity(Intent(this@SignInActivity, H5Activity::class.java).apply {
                        putExtra("url", privacyPolicyUrl())
                    })
                }
            }
        }

        // Both the checkbox and its label toggle state.tag. A null tag, the initial state, counts
        // as unchecked, so the first tap checks the box.
        arrayOf(state, policy1).forEach {
            it.setOnClick {
                if (state.tag == true) {
                    state.setImageResource(R.mipmap.checkbox_normal)
                    state.tag = false
                } else {
                    state.setImageResource(R.mipmap.checkbox_selected)
                    state.tag = true
                }
            }
        }

        requireCode.setOnClick {
            val phone = phoneInput.input.text.toString().trim()
            if (phone.isEmpty()) {
                showToast("请输入手机号")
            } else {
                requestSmsCode(phone)
            }
        }

        toPhone.setOnClick {
            // Until the checkbox is ticked, a tap only shows a toast.
            if (state.tag != true) {
                showToast("请先阅读并勾选《用户协议》《隐私政策》")
            } else {
                toPhone.isInvisible = true
                phoneLayout.isVisible = true
                // The reveal is centred horizontally, a quarter of the way down the screen, and
                // grows from radius 0 to the full screen height; on a 1080x2400 screen that is
                // centre (540, 600) and radius 2400.
                ViewAnimationUtils.createCircularReveal(
                    phoneLayout,
                    getScreenWidth() / 2,
                    getScreenHeight() / 4,
                    0f, getScreenHeight().toFloat()
                ).start()

                // Replaces the grey tint and label colour set at the end of onCreate with the
                // colours used once the form is open.
                state.imageTintList =
                    ColorStateList.valueOf(parseColor("#333333"))

                policy1.setTextColor(parseColor("#333333"))
                tos.setTextColor(parseColor("#5f69d1"))
                pp.setTextColor(parseColor("#5f69d1"))

                playAnimations(getAnimDurations().toList())

                // The 333 ms delay lets the reveal run before the phone field takes focus, and the
                // keyboard is requested 33 ms after focus.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(333)
                    phoneInput.input?.requestFocus()
                    delay(33)
                    showKeyboard(this@SignInActivity, phoneInput.input)
                }
            }
        }

        submit.setOnClick {
            hideKeyboard(this@SignInActivity)
            // Checks run in a fixed order (checkbox, then phone, then code), and the first failure
            // shows a toast and stops.
            if (state.tag != true) {
                showToast("请先阅读并勾选《用户协议》《隐私政策》")
            } else {
                val phone = phoneInput.input.text.toString().trim()
                val code = codeInput.input.text.toString().trim()
                if (phone.isEmpty()) {
                    showToast("请输入手机号")
                } else if (code.isEmpty()) {
                    showToast("请输入验证码")
                } else {
                    // Takes focus away from the inputs before the request starts.
                    submit.requestFocus()
                    requestSignIn(phone, code)
                }
            }
        }
        enter.setOnClick {
            // Only a Boolean tag passes; true is sent as 1 and false as 2, along with the trimmed
            // invite code, which may be empty.
            if (genderMale.tag != true && genderMale.tag != false) {
                showToast("请选择性别")
            } else {
                val inviteCode = inviteCodeInput.text.toString().trim()
                requestSelectGender(if (genderMale.tag == true) 1 else 2, inviteCode)
            }
        }

        // While a code request runs, the button is dimmed and disabled.
        smsRequestingLive.observe(this) { isRequesting ->
            requireCode.alpha =
                if (isRequesting) 0.5f
                else 1f
            requireCode.isEnabled = !isRequesting
        }

        // This observer also writes requireCode.isEnabled, so whichever of it and
        // smsRequestingLive fires last decides whether the button is enabled. A value of 0 or less
        // restores the resend label.
        countdownLive.observe(this) { seconds ->
            if (seconds > 0) {
                requireCode.text = "${seconds}s"
                requireCode.isEnabled = false
            } else {
                requireCode.text = "重新获取"
                requireCode.isEnabled = true
            }
        }

        // Dims and disables enter and shows its spinner while the gender request is pending.
        genderLoadingLive.observe(this) { loading ->
            enterLoading.isVisible = loading
            enter.alpha = if (loading) 0.5f else 1f
            enter.isEnabled = !loading
        }

        // Likewise locks submit and shows the spinner while sign-in is pending.
        signInLoadingLive.observe(this) { isLoading ->
            loading.isVisible = isLoading
            submit.alpha = if (isLoading) 0.5f else 1f
            submit.isEnabled = !isLoading
        }

        // Only "home" and "gender" are handled; any other value is ignored. "home" finishes this
        // activity so that back navigation does not return to it.
        objectLive.observe(this) { obj ->
            when (obj) {
                "home" -> {
                    startActivity(Intent(this@SignInActivity, HomeActivity::class.java))
                    finish()
                }

                "gender" -> {
                    hideKeyboard(this@SignInActivity)
                    // Switches from the phone form to the gender step by hiding the phone and
                    // policy rows.
                    genderLayout.isVisible = true
                    showToast("性别注册后不可更改哦")

                    inviteCodeInput.isVisible = true
                    enter.isVisible = true
                    enterTip.isVisible = true
                    phoneLayout.isVisible = false
                    policyLayout.isVisible = false

                    // Keeps enter disabled for 1500 ms; through the check in the gender handlers,
                    // this also blocks gender changes during that time.
                    lifecycleScope.launch(Dispatchers.Main) {
                        enter.isEnabled = false
                        enter.alpha = 0.5f
                        delay(1500)
                        enter.isEnabled = true
                        enter.alpha = 1f
                    }
                }
            }
        }

        // Fetches the config early; the result is ignored here.
        lifecycleScope.launch(Dispatchers.Main) {
            fetchConfig()
        }

        val switchAccount: TextView = findViewById(R.id.switchAccount)
        switchAccount.setOnClick {
            signOut()
        }
        // Sets the initial grey look of the checkbox and label, which toPhone later replaces.
        state.imageTintList =
            ColorStateList.valueOf(parseColor("#E9E9E9"))

        policy1.setTextColor(parseColor("#E9E9E9"))
        // In non-debug builds, "env" is written as "release" on every onCreate.
        if (!isDebugBuild()) putSpString("env", "release")
        showPolicyDialog()
    }

    /**
     * Matches the channel name by substring. The five substrings in the first check open a
     * PopPolicy with an empty callback. Only if none match is the next substring tried, and a
     * match there opens an alert whose negative button calls exitApp. Any other channel gets no
     * dialog.
     */
    fun showPolicyDialog() {
        if (channelName().contains("bytedance")
            || channelName().contains("xiaomi")
            || channelName().contains("vivo")
            || channelName().contains("qh360")
            || channelName().contains("yyb")
        )
            PopPolicy.Builder(this)
                .setCallback { _, _ ->

                }
                .build()
                .show()
        else if (channelName().contains("oppo")) {
            val titleText = "每日首次登录弹窗提醒"
            PopAlert.Builder(this)
                .setTitle(titleText)
                .setMessage("本应用属于婚恋相亲类应用。涉及婚恋相亲功能，禁止未成年人注册使用。")
                .setPositiveButton("继续使用") { _, _ -> }
                .setNegativeButton("退出应用") { _, _ ->
                    exitApp()
                }
                .create().apply {
                    show()
                }
        }
    }

    /**
     * These lookups are lazy, so findViewById runs on first access; that access must come after
     * setContentView, which onCreate ensures.
     */
    private val registerGenderImage by lazy { findViewById<ImageView>(R.id.registerGenderImage) }
    private val genderMale by lazy { findViewById<View>(R.id.genderMale) }
    private val genderFemale by lazy { findViewById<View>(R.id.genderFemale) }
    private val genderLayout by lazy { findViewById<View>(R.id.genderLayout) }

    /**
     * One flag sets the illustration and swaps the two backgrounds, so exactly one option looks
     * selected.
     */
    private fun updateGenderViews(male: Boolean) {
        registerGenderImage.setImageResource(if (male) R.mipmap.register_boy else R.mipmap.register_girl)
        genderMale.setBackgroundResource(if (male) R.drawable.z_sign_in_gender_10 else R.drawable.z_f5f5f5_10)
        genderFemale.setBackgroundResource(if (male) R.drawable.z_f5f5f5_10 else R.drawable.z_sign_in_gender_10)
    }

    override fun onDestroy() {
        super.onDestroy()
        setSignedIn(false)
    }

    override fun onResume() {
        super.onResume()
        // A stored logout message is shown once in a dialog that cannot be cancelled, then
        // overwritten with an empty string, so later resumes skip the dialog.
        val logoutMessage = getSpString("logoutMessage")
        if (!logoutMessage.isNullOrEmpty()) {
            PopAlert.Builder(this)
                .setTitle("下线通知")
                .setMessage(logoutMessage)
                .setPositiveButton("确定") { dialog, which -> }
                .setCancelable(false)
                .create()
                .apply {
                    show()
                }
            putSpString("logoutMessage", "")
        }
    }
}
