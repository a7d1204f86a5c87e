/*
 * Shows a bottom sheet that asks for one line of text and publishes it under a caller-chosen key.
 * newInstance stores the key and title in the arguments; the title becomes the heading and the
 * editor's label. On submit the trimmed text goes to the companion-level events LiveData as a
 * (key, value) pair. A pulse on refreshSignal then makes the view observer dismiss the sheet. The
 * window and the sheet peek height both use the same computed height, and after view creation a
 * coroutine focuses the input and opens the keyboard.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.widgets.MaterialEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dp
import core.hideKeyboard
import core.parseColor
import core.screenHeight
import core.screenWidth
import core.setOnClick
import core.showKeyboard
import core.statusBarHeight
import core.toast
import core.topInset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopText : BottomSheetDialogFragment() {
    /**
     * Lazy caches the first lookup, so read this only after onCreateView; a read before the view
     * exists would keep null for good.
     */
    private val editValue: MaterialEditText? by lazy {
        view?.findViewById(R.id.editValue)
    }

    private val loadingText: TextView? by lazy {
        view?.findViewById<TextView>(R.id.loadingText)
    }

    companion object {
        /**
         * Lives in the companion, so every PopText writes to the same stream. Observers filter by
         * key, and a new observer first receives the last posted pair.
         */
        val events = MutableLiveData<Pair<String, String>>()

        /**
         * Key and title go into arguments so a recreated fragment still has them.
         */
        fun newInstance(key: String, title: String): PopText {
            val popText = PopText()
            val args = Bundle()
            args.putString("key", key)
            args.putString("title", title)
            popText.arguments = args
            return popText
        }
    }

    /**
     * Missing arguments yield an empty string rather than null.
     */
    private fun getKey(): String {
        return arguments?.getString("key") ?: ""
    }

    private fun getTitle(): String {
        return arguments?.getString("title") ?: ""
    }

    /**
     * At density 3 with a 2000 px screen and a 75 px status bar: 2000 - 30 - 75 = 1895 px.
     */
    private fun getDialogHeight(): Int {
        return (screenHeight() - 10.dp - statusBarHeight())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pop_text, container, false)
    }

    private fun submit() {
        val value = editValue?.input?.text?.toString()?.trim()
        // Trimming first means whitespace-only input counts as empty and only shows the toast.
        if (value.isNullOrEmpty()) {
            toast("请输入内容")
        } else {
            events.value = getKey() to value
            // Setting a non-null value triggers the dismiss in the observer. Resetting to null
            // right away means an observer attached later gets null and does not dismiss.
            refreshSignal.value = Any()
            refreshSignal.value = null
        }
    }


    override fun onStart() {
        super.onStart()
        // the bottom sheet container is the parent of the content view
        val bottomSheet = view?.parent as FrameLayout?
        if (bottomSheet != null) {
            // Setting the peek height to the full dialog height makes the sheet open at its whole
            // height instead of a partial peek.
            BottomSheetBehavior.from(bottomSheet).peekHeight = getDialogHeight()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideKeyboard()
            // Returning false lets the touch continue to child views after the keyboard is hidden.
            return@setOnTouchListener false
        }

        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dismiss()
        }
        val inputHolder = view.findViewById<View>(R.id.inputHolder)
        // A null topInset falls back to no top padding.
        inputHolder.setPadding(0, topInset() ?: 0, 0, 0)

        loadingText?.text = getTitle()
        editValue?.setup(getTitle(), maxLines = 1)
        val submit = view.findViewById<TextView>(R.id.submit)
        val submitLoading = view.findViewById<View>(R.id.submitLoading)
        submitLoading.isVisible = false
        submit.setOnClick {
            submit()
        }
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        refreshSignal.observe(viewLifecycleOwner) {
            if (it != null) dismiss()
        }
        //style
        view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        loadingText?.setTextColor("#333333".parseColor())
        close.imageTintList = ColorStateList.valueOf("#333333".parseColor())
        //style
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 333 ms, then requests focus, then waits 33 ms before showing the keyboard so
            // it attaches to the focused input. lifecycleScope cancels this if the fragment is
            // destroyed first.
            delay(333)
            editValue?.input?.requestFocus()
            delay(33)
            showKeyboard(editValue?.input)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        //设置点击外部时，Dialog消失
        dialog.setCanceledOnTouchOutside(true)

        //设置弹框高度
        dialog.window?.setLayout(screenWidth(), getDialogHeight())

        //设置弹框弹出的位置
        dialog.window?.setGravity(Gravity.BOTTOM)

        // The custom animation makes the window rise from the bottom, matching the bottom gravity
        // set above.
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)

        dialog.window?.decorView?.setPadding(0, 0, 0, 0)


        return dialog
    }

    /**
     * Per-instance, unlike events, so a submit only dismisses this sheet.
     */
    private val refreshSignal = MutableLiveData<Any?>()

    fun show(manager: FragmentManager?) {
        // Showing after the state is saved would make the fragment transaction throw, so the call
        // is skipped then and when there is no manager.
        if (manager != null && !manager.isStateSaved) {
            show(manager, PopText::class.java.simpleName)
        }
    }
}
