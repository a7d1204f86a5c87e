/*
 * Runs the sign-in choice screen. It starts the one-key login SDK, prefetches a number, and on a
 * login tap sends the user to one-key or phone login. The phoneNum field links the prefetch
 * callback to the button, and it stays "-1" unless prefetch replies 1022. A loginResultState
 * observer moves on to the next screen and closes this one, while an auto-scrolling image list and
 * a non-cancelable minors dialog are set up on each onCreate.
 */
package melnovio.tenacity.tas.newui

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import melnovio.tenacity.common.AuthThemeConfigFactory
import melnovio.tenacity.toast.ToastUtil
import melnovio.tenacity.databinding.ActivityChooseLoginBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import melnovio.tenacity.tas.content.AtvAuthName
import melnovio.tenacity.tas.content.AtvH5
import melnovio.tenacity.tas.content.AtvHome
import melnovio.tenacity.tas.content.signInShown
import melnovio.tenacity.tas.loginResultState
import melnovio.tenacity.tas.utils.LooperLayoutManager

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.xiaoxinrui.pingtai.R

import core.SuperActivity
import core.getPrivacyAgreementUrl
import core.getPlatformConventionUrl
import core.getColor
import core.hideKeyboard
import core.initializeApp
import core.putBooleanPref
import core.requireAppConfig
import core.setOnSingleClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChooseLoginActivity : SuperActivity() {
    private lateinit var binding: ActivityChooseLoginBinding
    /**
     * Assigned in showMinorsDialog before show(). The button lambdas read it only after a click,
     * and by then it is set.
     */
    private lateinit var minorsDialog: AlertDialog
    private var loopAnimator: ValueAnimator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // requireSignInPage opens no second sign-in screen over this one.
        signInShown = true
        // Observed with this activity as owner, so values arrive only while it is started. Any
        // value other than the three below is ignored and leaves this screen open.
        loginResultState.observe(this) {
            when (it) {
                "home" -> {
                    startActivity(Intent(this, AtvHome::class.java))
                    finish()
                }
                "gender" -> {
                    hideKeyboard(this@ChooseLoginActivity)
                    startActivity(Intent(this, ChooseGenderActivity::class.java))
                    finish()
                }
                "gender_2" -> {
                    hideKeyboard(this@ChooseLoginActivity)
                    startActivity(Intent(this, AtvAuthName::class.java))
                    finish()
                }
            }
        }
        val oneKeyLoginManager = OneKeyLoginManager.getInstance()
        // The theme and the prefetch are set up inside the init callback, so they run only after
        // init answers, and its code is not checked.
        oneKeyLoginManager.init(applicationContext, "YOUR_SHANYAN_APP_ID") { code, result ->
            Log.e("VVV", "初始化： code==$code   result==$result")
            // The lambda given to the factory switches to phone login and closes this screen; when
            // it runs is up to the factory.
            oneKeyLoginManager.setAuthThemeConfig(AuthThemeConfigFactory.create(this) {
                startActivity(Intent(this, LoginByPhoneActivity::class.java))
                finish()
            })
            oneKeyLoginManager.getPhoneInfo { code, result ->
                Log.e("VVV", "预取号： code==$code   result==$result")
                // Only a 1022 reply stores the result. Any other code leaves phoneNum at "-1", so
                // the button falls back to phone login.
                if (code == 1022) {
                    // keep the prefetched result for one-key login
                    phoneNum = result
                }
            }
        }
        binding.loginButton.setOnClickListener {
            // The agreement box gates both login paths. If it is unchecked, a toast is shown and
            // nothing else happens.
            if (!binding.agreeCheckBox.isChecked) {
                ToastUtil.show(this, "请勾选下方协议", R.mipmap.img_error)
                return@setOnClickListener
            }
            // "-1" means no number was prefetched, so fall back to phone login
            if (phoneNum != "-1") {
                val oneKeyLoginManager = OneKeyLoginManager.getInstance()
                // AuthPageListener gets the page-launch status and LoginStatusListener the login
                // result; both hold this activity so they can replace it with phone login.
                oneKeyLoginManager.openLoginAuth(true, AuthPageListener(this), LoginStatusListener(this))
            } else {
                // Also reached when the button is tapped before the prefetch callback has set
                // phoneNum.
                startActivity(Intent(this, LoginByPhoneActivity::class.java))
                finish()
            }

        }
        binding.tvPlatformAgreement.setOnClickListener {
            // requireAppConfig is awaited on the main thread; if it returns false, no page opens.
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    startActivity(Intent(this@ChooseLoginActivity, AtvH5::class.java).putExtra("url", getPlatformConventionUrl()))
                    Log.e("ChooseLoginActivity", "appConfigTermsOfServiceUrl: ${getPlatformConventionUrl()}")
                }
            }
        }
        // Same flow as the platform link but with the privacy URL, and it uses
        // setOnSingleClickListener where the platform link uses a plain click listener.
        binding.tvUserPrivate.setOnSingleClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                if (requireAppConfig()) {
                    startActivity(Intent(this@ChooseLoginActivity, AtvH5::class.java).putExtra("url", getPrivacyAgreementUrl()))
                    Log.e("ChooseLoginActivity", "appConfigPrivacyPolicyUrl: ${getPrivacyAgreementUrl()}")
                }
            }
        }
        binding.loopList.layoutManager = LooperLayoutManager()
        // consume all touches so the list only moves with the animator
        binding.loopList.setOnTouchListener { v, event ->
            true
        }
        binding.loopList.adapter = adapter.apply {
            setList(loopImages)
        }
        // The animated value 0..1000 is unused. Each frame scrolls one pixel, so speed follows
        // frame rate (about 60 px per second at 60 fps), and duration only sets when a repeat
        // begins.
        loopAnimator = ValueAnimator.ofInt(0, 1000).apply {
            duration = 20000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                binding.loopList.scrollBy(0, 1)
            }
            start()
        }
        showMinorsDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the infinite animator so its listener no longer scrolls the list after the
        // activity is gone.
        loopAnimator?.cancel()
        loopAnimator = null
        signInShown = false
    }

    /**
     * Shown on every onCreate, even if "granted" was already stored. setCancelable(false) leaves
     * the two buttons as the only way out.
     */
    private fun showMinorsDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_minors_tips, null)
        val btnAgree = dialogView.findViewById<TextView>(R.id.btn_agree)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btn_cancel)
        btnAgree.setOnClickListener {
            putBooleanPref("granted", true)
            initializeApp(application)
            minorsDialog.dismiss()
        }
        btnCancel.setOnClickListener {
            // Declining closes every activity in this task, not just this one.
            finishAffinity()
        }
        minorsDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        minorsDialog.show()
    }

    /**
     * Starts at "-1" on each new instance, so a recreated activity waits for a fresh prefetch.
     */
    private var phoneNum = "-1"
    override val darkStatusBarColor = getColor("#011B1C1E")
    override val lightStatusBarColor = getColor("#011B1C1E")
    override val darkNavBarColor = getColor("#011B1C1E")
    override val lightNavBarColor = getColor("#011B1C1E")
    private val adapter by lazy { LoopAdapter() }
    private val loopImages = listOf(
        R.mipmap.m_login_looper_1,
        R.mipmap.m_login_looper_2,
        R.mipmap.m_login_looper_3,
        R.mipmap.m_login_looper_4,
        R.mipmap.m_login_looper_5,
        R.mipmap.m_login_looper_6,
        R.mipmap.m_login_looper_7,
        R.mipmap.m_login_looper_8,
    )

    /**
     * Binds each Int item, a drawable resource id, to the item's imageView.
     */
    class LoopAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_login_looper) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.setImageResource(R.id.imageView, item)
        }
    }
}
