/*
 * Shows one user's profile summary. The user id comes from the fragment arguments and indexes into
 * the observed userInfoMap. The view text, status and tag colours are picked from one of two
 * palettes depending on ThemeManager.isThemeSwitchable(). The first non-null UserInfo for the
 * current view fills the status badges and signature, and builds a row of tag TextViews inside the
 * FlexboxLayout. The setupDone and tagViews state is reset each time the view is created, so a
 * recreated view renders again from the next emission.
 */
package melnovio.tenacity.tas.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.util.ThemeManager
import com.google.android.flexbox.FlexboxLayout
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getColor
import core.logDebug

class UserBaseFragment : SuperFragment() {

    companion object {
        /**
         * Create instances through this factory so that userId is stored in the arguments and read
         * back after the fragment is recreated.
         */
        fun newInstance(userId: Int) = UserBaseFragment().apply {
            arguments = Bundle().apply {
                putInt("userId", userId)
            }
        }
    }

    /**
     * Resolved once on first access; it falls back to 0 when there are no arguments or no "userId"
     * entry.
     */
    private val userId: Int by lazy { arguments?.getInt("userId", 0) ?: 0 }

    /**
     * Each of these getters looks the view up again on every access and returns null before the
     * view exists or after it is destroyed, so every call through them uses ?. and then does
     * nothing.
     */
    private val text1View get() = view?.findViewById<TextView>(R.id.text1)

    private val nameStatusView get() = view?.findViewById<View>(R.id.nameStatus)

    private val nameStatusTextView get() = view?.findViewById<TextView>(R.id.nameStatusText)

    private val realStatusView get() = view?.findViewById<View>(R.id.realStatus)

    private val realStatusTextView get() = view?.findViewById<TextView>(R.id.realStatusText)

    private val phoneStatusView get() = view?.findViewById<View>(R.id.phoneStatus)

    private val phoneStatusTextView get() = view?.findViewById<TextView>(R.id.phoneStatusText)

    private val text2View get() = view?.findViewById<TextView>(R.id.text2)

    private val text3View get() = view?.findViewById<TextView>(R.id.text3)

    private val signTextView get() = view?.findViewById<TextView>(R.id.signText)

    /**
     * Holds the tag views created by setupInfo so that they can be restyled, and it is cleared
     * along with setupDone for each new view.
     */
    private val tagViews = mutableListOf<TextView>()

    /**
     * Guards setupInfo so that tags are added only once per created view; without it, each map
     * emission would append a duplicate set of tags.
     */
    private var setupDone = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_base_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both are reset here because the fragment instance can outlive its view, and the new
        // layout starts with no tags.
        setupDone = false
        tagViews.clear()

        // An entry missing for userId is skipped, so the profile stays empty until a later
        // emission contains this user.
        userInfoMap.observe(viewLifecycleOwner) {
            val info = it[userId]
            if (info != null) {
                setupInfo(info)
            }
        }

        val isSwitchable = ThemeManager.isThemeSwitchable()

        text1View?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        text2View?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        text3View?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        signTextView?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        signTextView?.setBackgroundResource(if (isSwitchable) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)

        for (i in tagViews) {
            i.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
            i.setBackgroundResource(if (isSwitchable) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        }

        nameStatusTextView?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        realStatusTextView?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        phoneStatusTextView?.setTextColor(if (isSwitchable) getColor("#101418") else getColor("#E9E9E9"))

        nameStatusView?.setBackgroundResource(if (isSwitchable) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        realStatusView?.setBackgroundResource(if (isSwitchable) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        phoneStatusView?.setBackgroundResource(if (isSwitchable) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
    }

    /**
     * Only the first call after onViewCreated changes the layout; later UserInfo updates are
     * logged and then ignored.
     */
    private fun setupInfo(info: UserInfo) {
        logDebug { "UserBaseFragment setupInfo ${info.nickName}" }

        if (setupDone) return

        setupDone = true

        val layout: FlexboxLayout? = view?.findViewById(R.id.baseLayout)

        // Badges are drawn fully opaque when the status equals 1 and dimmed to 30% for any other
        // value, including null.
        realStatusView?.alpha = if (info.realPersonStatus == 1) 1f else 0.3f
        realStatusTextView?.alpha = if (info.realPersonStatus == 1) 1f else 0.3f

        nameStatusView?.alpha = if (info.realPersonStatus == 1) 1f else 0.3f
        nameStatusTextView?.alpha = if (info.realPersonStatus == 1) 1f else 0.3f

        signTextView?.text = info.memberDescribe

        val texts = mutableListOf<String>()
        // The first tag is always present: gender 2 gives "女" and any other value gives "男", and
        // the age is appended only when it is positive. For example, gender 2 with age 25 gives "女
        // 25岁", and age null gives "男 " with a trailing space.
        texts.add("${if (info.gender == 2) "女" else "男"} ${if ((info.age ?: 0) > 0) "${info.age}岁" else ""}")

        // Height and weight are added only when positive, so a weight of 0 produces no "0kg" tag.
        if ((info.height ?: 0) > 0) {
            texts.add("${info.height}cm")
        }

        if ((info.weight ?: 0) > 0) {
            texts.add("${info.weight}kg")
        }

        info.moodState?.let {
            if (it.isNotEmpty()) {
                texts.add(it)
            }
        }

        info.job?.let {
            if (it.isNotEmpty()) {
                texts.add("职业 $it")
            }
        }

        info.monthSalary?.let {
            if (it.isNotEmpty()) {
                texts.add("年收入 $it")
            }
        }

        // The "购房" prefix is added only when it is absent, so a value "X" becomes "购房X" while a
        // value already containing "购房" is kept as is; hasCar below follows the same rule with
        // "购车".
        info.hasHouse?.let {
            if (it.isNotEmpty()) {
                if (!it.contains("购房")) {
                    texts.add("购房" + it)
                } else {
                    texts.add(it)
                }
            }
        }

        info.hasCar?.let {
            if (it.isNotEmpty()) {
                if (!it.contains("购车")) {
                    texts.add("购车" + it)
                } else {
                    texts.add(it)
                }
            }
        }

        for (i in texts) {
            val tagView = TextView(requireContext())
            // 8 dp of padding on every side, with 4 dp end and bottom margins to space the tags as
            // the Flexbox wraps them.
            val dp2 = dpToPx(8)
            tagView.setPadding(dp2, dp2, dp2, dp2)
            tagView.layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dpToPx(4)
                bottomMargin = dpToPx(4)
            }

            tagView.text = i
            tagView.setTextColor(getColor( if (ThemeManager.isThemeSwitchable()) "#101418" else "#E9E9E9"))
            tagView.setBackgroundResource(if (ThemeManager.isThemeSwitchable()) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)

            layout?.addView(tagView)
            tagViews += tagView
        }
    }
}
