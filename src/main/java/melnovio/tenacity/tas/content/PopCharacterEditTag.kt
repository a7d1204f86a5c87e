/*
 * Shows a bottom sheet with the current user's name, an ID line built from roomNo, a round avatar,
 * a box of tag views and a submit button, sized by dialogHeight to fill the screen below the
 * status bar. Submit joins the tags marked true and calls onTagsChanged, which sets submitting;
 * the submitting observer then shows the spinner and locks the button. Setting submitting to false
 * unlocks it again, and any non-null closeSignal value dismisses the sheet.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import melnovio.tenacity.tas.selfInfoState
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.getCircleCropTransform
import core.dpToPx
import core.loadImage
import core.getScreenHeight
import core.getScreenWidth
import core.setOnSingleClickListener
import core.getStatusBarHeightOrZero

class PopCharacterEditTag : BottomSheetDialogFragment() {
    val submitting = MutableLiveData<Boolean>()
    val closeSignal = MutableLiveData<Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pop_character_edit_tag, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The fragment's root sits inside the sheet's FrameLayout; giving its behavior a peek
        // height equal to dialogHeight makes the collapsed state as tall as the window. While
        // there is no view, both calls are skipped.
        val dialog = view?.parent as FrameLayout?
        val behavior = dialog?.let { BottomSheetBehavior.from(it) }
        behavior?.peekHeight = dialogHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }

        val name = view.findViewById<TextView>(R.id.name)
        val userId = view.findViewById<TextView>(R.id.userId)
        val avatar = view.findViewById<ImageView>(R.id.avatar)

        selfInfoState.observe(viewLifecycleOwner) {
            name.text = it?.nickName
            // With no info the template still runs, showing "ID: null".
            userId.text = "ID: ${it?.roomNo}"
            avatar.loadImage(it?.profilePicture, 60.dpToPx(), 60.dpToPx(), getCircleCropTransform(),)
        }

        val tagContainer = view.findViewById<FlexboxLayout>(R.id.editTag)
        val submit = view.findViewById<TextView>(R.id.submit)
        val submitLoading = view.findViewById<View>(R.id.submitLoading)
        submit.setOnSingleClickListener {
            // Every child must be a TextView carrying a Boolean view tag; those tagged true are
            // kept in order, so tags A(true), B(false), C(true) give "A, C".
            val subscribedTags = tagContainer.children
                .filter { it.tag as Boolean }
                .map { (it as TextView).text.toString() }
                .joinToString(", ")
            onTagsChanged(subscribedTags)
        }

        submitting.observe(viewLifecycleOwner) {
            submitLoading.visibility = if (it == true) View.VISIBLE else View.GONE
            submit.isEnabled = it != true
            submit.alpha = if (it == true) 0.5f else 1.0f
        }

        closeSignal.observe(viewLifecycleOwner) {
            it ?: return@observe
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.setLayout(getScreenWidth(), dialogHeight)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Dialog_BottomRising)
        window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }

    /**
     * Recomputed on each read and used for both the window height and the peek height. E.g. a 2400
     * px screen at density 3 with an 80 px status bar gives 2400 - 30 - 80 = 2290 px.
     */
    val dialogHeight: Int
        get() = getScreenHeight() - 10.dpToPx() - getStatusBarHeightOrZero()


    private fun onTagsChanged(tags: String) {
        submitting.value = true
    }

    companion object
}
