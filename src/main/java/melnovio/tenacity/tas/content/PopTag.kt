/*
 * Shows the given tags as tappable text items in a bottom sheet, lets the user pick one, and on
 * submit posts the edit type with the picked tag to a LiveData shared through the companion
 * object, then dismisses. The editType, tag list and title are stored in the arguments Bundle by
 * create and read back through getters. Window size, bottom gravity and peek height are all set to
 * dialogHeight. Callers should open it through show(manager), which skips showing when the manager
 * has already saved its state.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.setPadding
import androidx.fragment.app.FragmentManager
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.setOnSingleClickListener
import kotlin.Pair

class PopTag : BottomSheetDialogFragment() {
    companion object {
        /**
         * One channel serves every PopTag instance, so each observer receives the result of
         * whichever sheet submits. postValue delivers the value on the main thread.
         */
        private val resultChannel = MutableLiveData<Pair<String, String>>()
        fun getResultChannel(): MutableLiveData<Pair<String, String>> =
            resultChannel

        /**
         * The list is copied into an ArrayList because the Bundle stores only ArrayList values.
         */
        fun create(editType: String, tagList: List<String>, titleText: String): PopTag {
            val fragment = PopTag()
            val args = Bundle()
            args.putString("editType", editType)
            args.putStringArrayList("list", ArrayList(tagList))
            args.putString("title", titleText)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Empty string when arguments are missing, so the posted result still carries a non-null key.
     */
    val editType: String
        get() {
            return arguments?.getString("editType") ?: ""
        }
    // 标签列表
    val tagList: List<String>
        get() {
            return arguments?.getStringArrayList("list") ?: emptyList()
        }
    //标题内容
    val titleText: String
        get() {
            return arguments?.getString("title") ?: ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_tag, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The fragment view's parent is the sheet's FrameLayout. It is null before the view is
        // attached, hence the safe cast.
        val frame = view?.parent as FrameLayout?
        frame?.let {
            // A peek height equal to dialogHeight makes the collapsed sheet open at nearly full
            // screen.
            BottomSheetBehavior.from(it).peekHeight = dialogHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.close).apply {
            setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.loadingText).apply {
            text = titleText
        }
        view.findViewById<FlexboxLayout>(R.id.editTag).apply {
            // Starts null, so each item's flag at item.tag below is false and every tag begins
            // unselected.
            var select: String? = null
            val itemViewList = arrayListOf<TextView>()
            tagList.forEach { tag ->
                val item = TextView(requireContext())
                item.setPadding(dpToPx(8))
                item.layoutParams = FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = dpToPx(4)
                    bottomMargin = dpToPx(4)
                }
                item.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#E9E9E9"))

                item.text = tag
                // The Boolean in the view's tag is the selection flag that both the highlight and
                // the submit handler read.
                item.tag = select?.contains(tag) == true
                item.setBackgroundResource(
                    if (item.tag == true) R.drawable.z_5fa7ff_12_stroke
                    else android.R.color.transparent
                )
                // Clears every flag, sets this one and redraws all backgrounds, so at most one
                // item is highlighted at a time. This item is already in itemViewList by the time
                // a click can happen.
                item.setOnSingleClickListener {
                    itemViewList.forEach { v -> v.tag = false }
                    item.tag = true
                    select = tag
                    itemViewList.forEach { v ->
                        v.setBackgroundResource(
                            if (v.tag == true) R.drawable.z_5fa7ff_12_stroke
                            else android.R.color.transparent
                        )
                    }
                }
                addView(item)
                itemViewList.add(item)
            }
        }
        view.findViewById<TextView>(R.id.submit).apply {
            setOnSingleClickListener {
                view.findViewById<FlexboxLayout>(R.id.editTag).let {
                    // The selection is rebuilt from the children's tag flags. With single
                    // selection this joins at most one name, and gives "" when nothing is picked.
                    // For example, editType "a" with "x" picked posts Pair("a", "x").
                    val select = it.children.filter { child -> child.tag == true }
                        .map { child -> (child as TextView).text.toString() }
                    getResultChannel().postValue(Pair(editType, select.joinToString(",")))
                }

                dismiss()
            }
        }

        // When isThemeSwitchable() is true, the sheet uses a white background with #101418 text
        // and icon tint. Otherwise it uses a #151515 background with #E9E9E9.
        view.setBackgroundResource(if (ThemeManager.isThemeSwitchable()) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top)

        view.findViewById<TextView>(R.id.loadingText)
            .setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#E9E9E9"))

        view.findViewById<ImageView>(R.id.close).apply {
            imageTintList = ColorStateList.valueOf(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#E9E9E9"))
        }
    }

    val dialogHeight: Int
        get() {
            // For example, with a 2000 px screen, dpToPx(10) returning 30 and a 75 px status bar,
            // the height is 1895 px.
            return getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        // The window takes the full screen width and the same height used for the peek height in
        // onStart.
        dialog.window?.setLayout(getScreenWidth(), dialogHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)

        return dialog
    }

    fun show(manager: FragmentManager?) {
        // FragmentManager throws if a transaction is committed after its state is saved, so the
        // call is dropped instead.
        if (manager == null || manager.isStateSaved) return
        show(manager, PopTag::class.java.simpleName)
    }
}
