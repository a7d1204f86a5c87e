/*
 * Phone-and-SMS-code login screen that mirrors state values imported from melnovio.tenacity.tas
 * onto its views and sends user actions back through requestSmsCode and requestSignIn. The
 * countdown, code-request and signing-in observers only restyle the get-code button, the submit
 * button and the loading view. loginResultState carries a route string that decides which screen
 * replaces this one. onCreate has to assign the view binding before initData and initView, because
 * every observer and listener reads it. onResume also shows a one-time alert when a string
 * preference says the account was signed in on another device.
 */
package melnovio.tenacity.tas.newui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import melnovio.tenacity.binding.ActivityLoginByPhoneBinding
import melnovio.tenacity.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import melnovio.tenacity.tas.signingInState
import melnovio.tenacity.tas.smsCodeRequestingState
import melnovio.tenacity.tas.smsCountdownState
import melnovio.tenacity.tas.loginResultState
import melnovio.tenacity.tas.requestSmsCode
import melnovio.tenacity.tas.content.AtvAuthName
import melnovio.tenacity.tas.content.AtvH5
import melnovio.tenacity.tas.content.AtvHome
import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.requestSignIn
import androidx.lifecycle.lifecycleScope
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.getPlatformConventionUrl
import core.getPrivacyAgreementUrl
import core.getStringPref
import core.hideKeyboard
import core.putStringPref
import core.requireAppConfig
import core.showTip

/**
 * Phone-and-code login screen; it reacts to the shared countdown, codeSending, signing and
 * loginResult state from melnovio.tenacity.tas.
 */
class LoginByPhoneActivity : SuperActivity() {
    lateinit var binding: ActivityLoginByPhoneBinding

    val phonePattern = "[1][356789]\\d{9}".toRegex()

    /**
     * The four bar-colour overrides return the colour fields declared at the end of the class, and
     * those fields all hold the same value.
     */
    override val lightStatusBarColor: Int
        get() {
            return titleBarColor
        }

    override val darkStatusBarColor: Int
        get() {
            return titleTextColor
        }


    override val lightNavBarColor: Int
        get() {
            return statusBarColor
        }

    override val darkNavBarColor: Int
        get() {
            return statusTextColor
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before initData and initView register
        // observers that read it; reading it earlier throws.
        binding = ActivityLoginByPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initView()
    }

    fun initData() {
        // A positive value such as 30 shows "30s" and disables the button; zero or below restores
        // the retry label and enables it again.
        smsCountdownState.observe(this) { second ->
            if (second > 0) {
                binding.codeGet.text = "${second}s"//倒计时
                binding.codeGet.isEnabled = false
            } else {
                binding.codeGet.text = "重新获取"
                binding.codeGet.isEnabled = true
            }
        }

        // This observer also writes codeGet.isEnabled, so whichever of it and the countdown
        // observer fires last decides whether the button is enabled.
        smsCodeRequestingState.observe(this) { sendCodeProcessing: Boolean ->
            binding.codeGet.alpha = if (sendCodeProcessing) 0.5f else 1f
            binding.codeGet.isEnabled = !sendCodeProcessing
        }

        // An alpha of 67 out of 255 dims the submit background to about a quarter while sign-in
        // runs. The button's click listener is not changed, so it still responds.
        signingInState.observe(this) { signInProcessing: Boolean ->
            Log.e("lx", "signInProcessing  --> $signInProcessing")
            binding.loading.visibility = if (signInProcessing) View.VISIBLE else View.GONE
            if (signInProcessing) {
                binding.submitButton.background.alpha = 67
            } else {
                binding.submitButton.background.alpha = 255
            }
        }

        // The route strings "home", "gender" and "gender_2" each open a screen and finish this
        // one, so Back does not return to login. Any other value, null included, leaves the user
        // here.
        loginResultState.observe(this) { loginResult ->
            when (loginResult) {
                "home" -> {
                    startActivity(Intent(this, AtvHome::class.java))
                    finish()
                }
                "gender" -> {
                    hideKeyboard(this)
                    startActivity(Intent(this, ChooseGenderActivity::class.java))
                    finish()
                }
                "gender_2" -> {
                    hideKeyboard(this)
                    startActivity(Intent(this, AtvAuthName::class.java))
                    finish()
                }
                else -> null
            }
        }
    }

    fun initView() {
        // The submit button starts dimmed. The code watcher brightens it once a code of 4 or 6
        // characters sits next to an accepted phone.
        binding.submitButton.background.alpha = 67
        binding.codeGet.setOnClickListener {
            // The phone is trimmed both before the check and before sending, so surrounding spaces
            // are never sent.
            if (isValidPhone(binding.phoneInputRight.text.toString().trim())) {
                requestSmsCode(binding.phoneInputRight.text.toString().trim())
            } else {
                ToastUtil.show(this, "请输入正确的手机号", R.mipmap.img_error)
            }
        }

        binding.phoneInputRight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Any length other than 11 resets the get-code text colour to its normal colour.
                // At exactly 11 the phone is checked, and the error colour plus a toast appear
                // only if it is rejected.
                if (s.toString().length == 11) {
                    if (!isValidPhone(s.toString())) {
                        binding.codeGet.setTextColor(
                            resources.getColor(
                                R.color.m_text_phoneNum_error
                            )
                        )//设置颜色
                        ToastUtil.show(this@LoginByPhoneActivity, "请输入正确的手机号", R.mipmap.img_error)
                    }
                } else {
                    binding.codeGet.setTextColor(
                        resources.getColor(
                            R.color.m_text_send_smscode
                        )
                    )//设置颜色
                }
            }
        })
        binding.codeInputCenter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This watcher checks the untrimmed text length, while submit trims first. For
                // example, "1234" next to a 10-character phone shows a toast and keeps the button
                // dimmed.
                if (s.toString().length == 4 || s.toString().length == 6) {
                    if (isValidPhone(binding.phoneInputRight.text.toString().trim())) {
                        binding.submitButton.background.alpha = 255
                    } else {
                        ToastUtil.show(this@LoginByPhoneActivity, "请输入正确的手机号", R.mipmap.img_error)
                        binding.submitButton.background.alpha = 67
                    }
                } else {
                    binding.submitButton.background.alpha = 67
                }
            }
        })

        // The checks run in a fixed order: agreement checkbox, phone length, code length 4 or 6,
        // then emptiness. Only after all of them pass is requestSignIn called. The button's alpha
        // has no effect here, so every check is repeated on each tap.
        binding.submitButton.setOnClickListener {
            if (!binding.cbCheck.isChecked) {
                ToastUtil.show(this, "请勾选左下方协议", R.mipmap.img_error)
                return@setOnClickListener
            }
            if (isValidPhone(binding.phoneInputRight.text.toString().trim())) {
                if (binding.codeInputCenter.text.toString().trim().length != 4 && binding.codeInputCenter.text.toString()
                        .trim().length != 6
                ) {
                    ToastUtil.show(this, "请输入正确的验证码", R.mipmap.img_error)
                    return@setOnClickListener
                } else {
                    val phone = binding.phoneInputRight.text.toString().trim()
                    val code = binding.codeInputCenter.text.toString().trim()
                    if (phone.isEmpty()) {
                        showTip("请输入手机号")
                    } else if (code.isEmpty()) {
                        showTip("请输入验证码")
                    } else {
                        binding.submitButton.requestFocus()
                        requestSignIn(
                            phone = phone,
                            code = code,
                        )
                    }
                }
            } else {
                ToastUtil.show(this, "请输入正确的手机号", R.mipmap.img_error)
            }
        }

        binding.tvUserAgreement.setOnClickListener {
            // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed. If requireAppConfig returns false, nothing is opened.
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    Intent(
                        this@LoginByPhoneActivity,
                        AtvH5::class.java
                    ).putExtra("url", getPlatformConventionUrl()).apply {
                        // AtvH5 receives the address under the "url" extra.
                        startActivity(this)
                    }
                    Log.e(
                        "ChooseLoginActivity", "appConfigTermsOfServiceUrl: ${
                            getPlatformConventionUrl()
                        }"
                    )
                }
            }
        }

        binding.tvUserPrivate.setOnClickListener {
            // This follows the same path as the user-agreement link, but passes the
            // privacy-agreement address instead.
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    Intent(
                        this@LoginByPhoneActivity,
                        AtvH5::class.java
                    ).putExtra("url", getPrivacyAgreementUrl())
                        .apply {
                            startActivity(this)
                        }
                    Log.e(
                        "ChooseLoginActivity", "appConfigPrivacyPolicyUrl: ${
                            getPrivacyAgreementUrl()
                        }"
                    )
                }
            }
        }
    }

    /**
     * Only the length is checked, so any 11 characters, such as "12345678901", are accepted.
     * Callers trim first, so padding spaces do not count.
     */
    fun isValidPhone(phoneNum: String): Boolean {
        return phoneNum.length == 11
    }

    /**
     * onResume runs on every return to the foreground. Because of that, the flag must be reset
     * after the alert is shown, or the alert would appear again each time.
     */
    override fun onResume() {
        super.onResume()
        // 账号在其他设备登录后提示一次并重置标记
        val kickedOfflineByOtherClient = getStringPref("kickedOfflineByOtherClient")
        if (kickedOfflineByOtherClient == "1") {
            // The alert cannot be cancelled, so it stays until the user taps the confirm button,
            // whose handler does nothing more.
            PopAlert.Builder(this)
                .setTitle("下线通知")
                .setMessage("你的账号在其他设备登录")
                .setPositiveButton("确定") { _, _ -> }
                .setCancelable(false)
                .create()
                .show()
            // Writing "0" makes the notice appear only once per flag set to "1" elsewhere.
            putStringPref("kickedOfflineByOtherClient", "0")
        }
    }

    /**
     * These four colour values feed the status-bar and navigation-bar getters above.
     */
    val titleBarColor = getColor("#011B1C1E")
    val statusBarColor = getColor("#011B1C1E")
    val titleTextColor = getColor("#011B1C1E")
    val statusTextColor = getColor("#011B1C1E")
}
