/*
 * Shows a user's profile basics: a declaration line, verification badges and a wrapping row of tag
 * chips built from a UserInfo. The user id comes from the arguments that newInstance writes.
 * onViewCreated observes userInfoMap and passes that user's entry to setupInfo. setupInfo fills
 * the view once per created view, because infoApplied guards it and onViewCreated clears it. The
 * view getters look ids up on each access and yield null while no view exists, so every write uses
 * a safe call.
 */
package az.tas.maple.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import az.tas.maple.model.UserInfo
import com.google.android.flexbox.FlexboxLayout
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dp
import core.logDebug
import core.colorInt

class UserBaseFragment : SuperFragment() {
    /**
     * Read once, on first access; falls back to 0 when there are no arguments or no userId key, so
     * create the fragment through newInstance.
     */
    val userId by lazy { arguments?.getInt("userId", 0) ?: 0 }
    val tagViews = ArrayList<TextView>()
    val titleView get() = view?.findViewById<TextView>(R.id.text1)
    val nameStatusView get() = view?.findViewById<View>(R.id.nameStatus)
    val nameStatusTextView get() = view?.findViewById<TextView>(R.id.nameStatusText)
    val realStatusView get() = view?.findViewById<View>(R.id.realStatus)
    val realStatusTextView get() = view?.findViewById<TextView>(R.id.realStatusText)
    val phoneStatusView get() = view?.findViewById<View>(R.id.phoneStatus)
    val phoneStatusTextView get() = view?.findViewById<TextView>(R.id.phoneStatusText)
    val subtitleView get() = view?.findViewById<TextView>(io.rong.imlib.R.id.text2)
    val extraTextView get() = view?.findViewById<TextView>(R.id.text3)
    /**
     * Set on the first setupInfo call for each view so later map updates do not add the tags a
     * second time.
     */
    var infoApplied = false
    val signTextView get() = view?.findViewById<TextView>(R.id.signText)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_base_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view hierarchy has no tags yet, so the guard must be cleared before the observer
        // can apply the info again.
        infoApplied = false
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed; map updates with
        // no entry for userId are ignored.
        userInfoMap.observe(viewLifecycleOwner) { map ->
            map[userId]?.let {
                setupInfo(it)
            }
        }
    }

    fun setupInfo(userInfo: UserInfo) {
        logDebug { "UserBaseFragment setupInfo ${userInfo.nickName}" }
        if (infoApplied) return
        infoApplied = true
        // Null or empty memberDescribe falls back to the fixed placeholder text.
        signTextView?.text = if (userInfo.memberDescribe.isNullOrEmpty()) "TA还没有设置交友宣言" else userInfo.memberDescribe

        val baseLayout = view?.findViewById<FlexboxLayout>(R.id.baseLayout)
        // All four badge views are dimmed to 0.3 alpha unless realPersonStatus is exactly 1; any
        // other value, including null, counts as unverified.
        realStatusView?.alpha = if (userInfo.realPersonStatus == 1) 1f else 0.3f
        realStatusTextView?.alpha = if (userInfo.realPersonStatus == 1) 1f else 0.3f
        nameStatusView?.alpha = if (userInfo.realPersonStatus == 1) 1f else 0.3f
        nameStatusTextView?.alpha = if (userInfo.realPersonStatus == 1) 1f else 0.3f
        // Verification badges are only shown when gender is 2
        realStatusView?.visibility = if (userInfo.gender == 2) View.VISIBLE else View.GONE
        realStatusTextView?.visibility = if (userInfo.gender == 2) View.VISIBLE else View.GONE
        nameStatusView?.visibility = if (userInfo.gender == 2) View.VISIBLE else View.GONE
        nameStatusTextView?.visibility = if (userInfo.gender == 2) View.VISIBLE else View.GONE
        val tags = ArrayList<CharSequence>()
        // Always the first tag; age is appended only when above 0, so gender 2 with age 25 gives
        // "女 25岁", while a null age leaves the gender word and a trailing space.
        tags.add("${if (userInfo.gender == 2) "女" else "男"} ${if ((userInfo.age ?: 0) > 0) "${userInfo.age}岁" else ""}")
        // Height and weight are kept only when their integer part is above 0; null maps to 0 and
        // is skipped. Elvis binds tighter than >, so the test reads (value ?: 0) > 0.
        if (userInfo.height?.toInt() ?: 0 > 0) tags.add("${userInfo.height}cm")
        if (userInfo.weight?.toInt() ?: 0 > 0) tags.add("${userInfo.weight}kg")
        if (!userInfo.moodState.isNullOrEmpty()) tags.add(userInfo.moodState!!)
        if (!userInfo.job.isNullOrEmpty()) tags.add("职业 ${userInfo.job}")
        if (!userInfo.monthSalary.isNullOrEmpty()) tags.add("年收入 ${userInfo.monthSalary}")
        // House and car values that already contain their label are used as they are; other values
        // get the label prefixed.
        if (!userInfo.hasHouse.isNullOrEmpty()) tags.add(if(userInfo.hasHouse!!.contains("购房")) userInfo.hasHouse!! else "购房${userInfo.hasHouse}")
        if (!userInfo.hasCar.isNullOrEmpty()) tags.add(if(userInfo.hasCar!!.contains("购车")) userInfo.hasCar!! else "购车${userInfo.hasCar}")
        // Each tag becomes a padded chip with 4dp end and bottom margins so the FlexboxLayout
        // spaces wrapped rows; chips are added to baseLayout and recorded in tagViews.
        for (tagText in tags) {
            val textView = TextView(requireContext())
            textView.setPadding(8.dp, 8.dp, 8.dp, 8.dp)
            textView.layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = 4.dp
                bottomMargin = 4.dp
            }
            textView.text = tagText
            textView.setTextColor("#333333".colorInt)
            textView.setBackgroundResource(R.drawable.z_f5f5f5_10)
            baseLayout?.addView(textView)
            tagViews.add(textView)
        }
    }

    companion object {
        /**
         * Stores userId under the same key that the lazy userId property reads.
         */
        fun newInstance(
            userId: Int
        ) = UserBaseFragment().apply {
            arguments = Bundle().apply {
                putInt("userId", userId)
            }
        }
    }
}
