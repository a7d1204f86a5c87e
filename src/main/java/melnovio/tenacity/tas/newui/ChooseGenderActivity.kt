/*
 * Lets the user choose a gender and enter an invite code, then moves to the next screen for that
 * choice. The boy and girl buttons set `gender` and restyle the avatar, both buttons and the
 * submit label, and submit sends `gender` with the trimmed invite text. The `selectGenderState`
 * observer shows or hides the loading bar. The `logoutResultState` observer triggers navigation
 * using whatever `gender` holds when the value arrives.
 */
package melnovio.tenacity.tas.newui

import android.content.Intent
import android.os.Bundle
import android.view.View

import melnovio.tenacity.binding.ActivityChooseGenderBinding
import com.bumptech.glide.request.RequestOptions
import androidx.core.content.res.ResourcesCompat
import melnovio.tenacity.tas.content.AtvAuthName
import melnovio.tenacity.tas.content.AtvHome
import melnovio.tenacity.tas.selectGenderState
import melnovio.tenacity.tas.logoutResultState
import melnovio.tenacity.tas.requestSelectGender
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.bumptech.glide.Glide
import com.xiaoxinrui.pingtai.R

import core.SuperActivity
import core.getColor

class ChooseGenderActivity : SuperActivity() {

    lateinit var binding: ActivityChooseGenderBinding

    override val darkStatusBarColor: Int = getColor("#011B1C1E")
    override val lightStatusBarColor: Int = getColor("#011B1C1E")
    override val darkNavBarColor: Int = getColor("#011B1C1E")
    override val lightNavBarColor: Int = getColor("#011B1C1E")

    //1为男，2为女
    var gender = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseGenderBinding.inflate(layoutInflater)
        // `binding` is lateinit, so it must be assigned here before `initData` registers observers
        // that touch `binding.loadingBar`.
        setContentView(binding.root)

        initViews()
        initData()
    }

    fun initData() {
        //注册观察者
        logoutResultState.observe(this) {
            navigateAfterLogin(it)
        }
        selectGenderState.observe(this) {
            binding.loadingBar.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only the value "home" navigates: gender 1 opens `AtvHome` and gender 2 opens `AtvAuthName`.
     * Any other value, including null, leaves the user on this screen. `finish()` removes this
     * screen so Back does not return to it.
     */
    private fun navigateAfterLogin(targetClass: Any?) {
        if (gender == 1 && targetClass == "home") {
            startActivity(Intent(this, AtvHome::class.java))
            finish()
        } else if (gender == 2 && targetClass == "home") {
            startActivity(Intent(this, AtvAuthName::class.java))
            finish()
        }
    }


    /**
     * The starting styles show the boy button as selected, which matches the default `gender` of
     * 1.
     */
    fun initViews() {
        binding.boyButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_boy, null)
        binding.boyButton.setTextColor(resources.getColor(R.color.m_user_info_boy))
        binding.girlButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_de, null)
        binding.girlButton.setTextColor(resources.getColor(R.color.m_user_info_de))
        binding.submitButton.setOnClickListener { submitName(it) }
        binding.boyButton.setOnClickListener { selectBoy(it) }
        binding.girlButton.setOnClickListener { selectGirl(it) }
    }

    /**
     * The invite field is trimmed before sending, so a blank field is sent as an empty string.
     */
    private fun submitName(view: View) {
        //上报性别
        requestSelectGender(gender, binding.inviteEdit.text.toString().trim())
    }

    /**
     * This mirrors `selectGirl`: it swaps the highlighted drawable and text colour between the two
     * buttons. The label "进入主页" matches the `AtvHome` branch in `navigateAfterLogin`.
     */
    private fun selectBoy(view: View) {

        gender = 1
        Glide.with(this).load(R.mipmap.m_img_head_boy)
            .apply(RequestOptions().transform(RoundedCorners(10))).into(binding.headImage)
        binding.boyButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_boy, null)
        binding.boyButton.setTextColor(resources.getColor(R.color.m_user_info_boy))
        binding.girlButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_de, null)
        binding.girlButton.setTextColor(resources.getColor(R.color.m_user_info_de))
        binding.submitButton.text = "进入主页"
    }

    /**
     * The label "开启认证" matches the `AtvAuthName` branch that `navigateAfterLogin` takes for gender
     * 2.
     */
    private fun selectGirl(view: View) {
        gender = 2
        Glide.with(this).load(R.mipmap.m_img_head_girl)
            .apply(RequestOptions().transform(RoundedCorners(10))).into(binding.headImage)
        binding.boyButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_de, null)
        binding.boyButton.setTextColor(resources.getColor(R.color.m_user_info_de))
        binding.girlButton.background = ResourcesCompat.getDrawable(resources, R.drawable.m_bg_gender_girl, null)
        binding.girlButton.setTextColor(resources.getColor(R.color.m_user_info_girl))
        binding.submitButton.text = "开启认证"
    }
}
