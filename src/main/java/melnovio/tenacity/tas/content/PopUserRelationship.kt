/*
 * Shows a bottom sheet with the intimacy level between the signed-in user and the user whose id is
 * passed in, plus a list of every level. Build it with newInstance and open it with show. The
 * sheet reads the relationship LiveData from a ChatViewModel shared with its activity. Each update
 * fills the header (avatars, level title, progress bar) and hands the level list to
 * RelationshipAdapter. The adapter passes the current level to each LevelViewHolder, which shows a
 * check mark on levels already reached.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.content.chat.ChatViewModel
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.RelationshipLvInfo
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.getUserRelationshipRule
import core.dpToPx
import core.loadImage
import core.logDebug
import core.requireAppConfig
import core.setOnSingleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 层级信息
 */
class PopUserRelationship : BottomSheetDialogFragment() {

    companion object {
        /**
         * Stores the uid in the fragment arguments under "userId", so the userId getter still
         * finds it after the fragment is recreated.
         */
        fun newInstance(uid: Int): PopUserRelationship {
            val result = PopUserRelationship()
            val bundle = Bundle()
            bundle.putInt("userId", uid)
            result.arguments = bundle
            return result
        }
    }

    /**
     * Scoped to the activity, so other fragments of that activity share this ViewModel; the
     * factory, and with it this userId, is only used when the activity has no ChatViewModel yet.
     */
    private val chatViewModel  by lazy {
            ViewModelProvider(
                requireActivity(),
                ChatViewModel.ChatViewModelFactory(userId)
            )[ChatViewModel::class.java]
        }
    private val adapter by lazy { RelationshipAdapter() }
    /**
     * Falls back to 0 when there are no arguments.
     */
    private val userId: Int get() = arguments?.getInt("userId") ?: 0
    /**
     * Full screen height minus a 10dp gap and the status bar, e.g. 2400 − 30 − 80 = 2290 px if
     * dpToPx(10) gives 30 and the status bar is 80.
     */
    private val sheetHeight get() = getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pop_user_relationship, container, false)
    }

    override fun onStart() {
        super.onStart()
        (view?.parent as FrameLayout?)?.let { BottomSheetBehavior.from(it) }?.apply {
            this.peekHeight = sheetHeight
            this.isHideable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnSingleClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.relationshipTip).setOnSingleClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                // The rules alert opens only when requireAppConfig() returns true; otherwise the
                // tap does nothing.
                if (requireAppConfig()) {
                    PopAlert.Builder(it.context)
                        .setTitle("密友等级说明")
                        .setMessage(
                            getUserRelationshipRule(),
                            Gravity.START or Gravity.CENTER_VERTICAL
                        )
                        .setPositiveButton("知道了") {_, _ ->}
                        .create().show()
                }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            itemAnimator = null
            adapter = this@PopUserRelationship.adapter
            // The list gets half the screen height and scrolls inside that fixed area.
            layoutParams = layoutParams.apply {
                height = getScreenHeight() / 2
            }
        }


        val currentExpInfo = view.findViewById<TextView>(R.id.currentExpInfo)
        val relationshipLvText = view.findViewById<TextView>(R.id.relationshipLvText)
        val lvCurrentText = view.findViewById<TextView>(R.id.lvCurrentText)
        val lvNextText = view.findViewById<TextView>(R.id.lvNextText)
        val lvPercent = view.findViewById<ProgressBar>(R.id.lvPercent)
        val avatarBoy = view.findViewById<ImageView>(R.id.avatarBoy)
        val avatarGirl = view.findViewById<ImageView>(R.id.avatarGirl)
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed; a null
        // relationship leaves the views unchanged.
        chatViewModel.relationship.observe(viewLifecycleOwner) { relationship ->
            if (relationship == null) return@observe
            // Gender 1 puts the user's own picture on the boy side; any other value, or no self
            // info, puts it on the girl side.
            val isBoy = loadSelfInfo()?.gender == 1
            if (isBoy) {
                avatarBoy.loadImage(loadSelfInfo()?.profilePicture, dpToPx(90), dpToPx(90))
                avatarGirl.loadImage(relationship.profilePicture, dpToPx(90), dpToPx(90))
            } else {
                avatarBoy.loadImage(relationship.profilePicture, dpToPx(90), dpToPx(90))
                avatarGirl.loadImage(loadSelfInfo()?.profilePicture, dpToPx(90), dpToPx(90))
            }
            // Shows the title of the entry whose level equals the current level, or no text if
            // none matches.
            relationshipLvText.text = relationship.expLevelList?.find {
                it.level == relationship.intimacyLevel
            }?.levelTitle
            currentExpInfo.text = SpannableBuilder().also {
                it.appendText("当前亲密度${relationship.intimacy}")
                val currentLevel = relationship.intimacyLevel ?: 0
                // 15 is treated as the top level here and in the next-level label and progress
                // checks below.
                if (currentLevel < 15) {
                    it.appendText("，距离下一级还差${relationship.nextLevelIntimacy ?: 0}")
                } else {
                    it.appendText("，已达到最高等级")
                }
            }
            lvCurrentText.text = "Lv${relationship.intimacyLevel}"

            // Level 7 gives "Lv8", 15 stays "Lv15", and a null level gives "Lv1".
            lvNextText.text = "Lv${min((relationship.intimacyLevel ?: 0) + 1, 15)}"
            var expProgressValue = relationship.intimacyPercent?.roundToInt() ?: 0
            // At the top level a zero or missing percent would leave the bar empty, so it is shown
            // full instead.
            if ((relationship.intimacyPercent?.toInt() ?: 0) <= 0 && (relationship.intimacyLevel ?: 0) >= 15){
                expProgressValue = 100
            }
            logDebug { "PopUserRelationship expProgressValue $expProgressValue" }
            // Maps any non-zero value v to v·0.9 + 10, so 1 → 10, 50 → 55 and 100 → 100; only 0
            // gives an empty bar.
            lvPercent.progress = if (expProgressValue != 0) (expProgressValue * 0.9).toInt() + 10
            else 0
            // The adapter ignores the update when the list or the level is null.
            adapter.updateLevels(relationship.expLevelList, relationship.intimacyLevel)
        }

        // When this returns true, the sheet uses a white background with dark text; otherwise it
        // uses a dark background with light text.
        val theme = ThemeManager.isThemeSwitchable()
        view.setBackgroundResource(
            if (theme) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top
        )
        val fontColor = if (theme) "#101418" else "#E9E9E9"
        close.imageTintList = ColorStateList.valueOf(fontColor.getColor())
        currentExpInfo.setTextColor(fontColor.getColor())
    }

    /**
     * Sets the window to full screen width and sheetHeight, anchors it to the bottom and removes
     * decor padding, so the sheet sits flush with the screen edges.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            this.setCanceledOnTouchOutside(true)
            this.window?.setLayout(getScreenWidth(), sheetHeight)
            this.window?.setGravity(Gravity.BOTTOM)
            this.window?.setWindowAnimations(R.style.Dialog_BottomRising)
            this.window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    fun show(manager: FragmentManager?) {
        // Skips showing when there is no manager or its state is already saved, because committing
        // a fragment after onSaveInstanceState throws.
        if (manager == null || manager.isStateSaved) return
        super.show(manager, this.javaClass.simpleName)
    }

    /**
     * Keeps its own copy of the level list and one current level that every row compares against.
     */
    class RelationshipAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val levels = mutableListOf<RelationshipLvInfo>()
        var intimacyLevel: Int = 0

        /**
         * Replaces the whole list and redraws every row; if either argument is null, the previous
         * content stays.
         */
        fun updateLevels(levels: List<RelationshipLvInfo>?, intimacyLevel: Int?) {
            if (levels == null || intimacyLevel == null) return
            this.intimacyLevel = intimacyLevel
            this.levels.clear()
            this.levels.addAll(levels)
            notifyDataSetChanged()
        }

        /**
         * Passes the adapter's current level on every bind, so recycled holders never keep a stale
         * level.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? LevelViewHolder)?.bind(levels[position], intimacyLevel)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The constructor level is only a starting value; bind overwrites it.
            return LevelViewHolder(parent, intimacyLevel)
        }

        override fun getItemCount(): Int {
            return levels.size
        }

    }

    /**
     * One row of the level list, inflated from its own layout by default; currentLevel decides
     * whether the row's check mark shows.
     */
    class LevelViewHolder(
        parent: ViewGroup,
        private var currentLevel: Int,
        rootView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.user_relationship_rule_view_holder, parent, false
        )
    ) : RecyclerView.ViewHolder(rootView) {

        private val contentLayout = rootView.findViewById<View>(R.id.contentLayout)
        private val titleText = rootView.findViewById<TextView>(R.id.lvTitle)
        private val requireText = rootView.findViewById<TextView>(R.id.lvRequire)
        private val extraText = rootView.findViewById<TextView>(R.id.lvExtra)
        private val okImage = rootView.findViewById<ImageView>(R.id.lvOkImage)

        /**
         * Theme colours are applied once, when the holder is created.
         */
        init {
            val theme = ThemeManager.isThemeSwitchable()
            requireText.setTextColor((if (theme) "#7B0033" else "#797979").getColor())
            contentLayout.setBackgroundResource(
                if (theme) R.drawable.s_f5f5f5_100 else R.drawable.s_333333_100
            )
        }

        fun bind(item: RelationshipLvInfo, level: Int) {
            currentLevel = level
            bind(item)
        }

        /**
         * With a current level of 5, rows Lv1 to Lv5 show the check mark and Lv6 does not; a null
         * item level counts as 0, so that row always shows it.
         */
        fun bind(item: RelationshipLvInfo) {
            titleText.text = "Lv${item.level}.${item.levelTitle}"
            requireText.text = "甜蜜度${item.expValue}"
            extraText.text = item.levelPrivilegeName ?: ""
            okImage.visibility = if (
                currentLevel >= (item.level ?: 0)) View.VISIBLE else View.GONE
        }
    }
}
