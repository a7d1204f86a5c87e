/*
 * Collects one non-empty line of text in a bottom sheet and publishes it, paired with the "key"
 * argument, on the shared companion selectionEvent. onCreate picks the sheet style, onCreateDialog
 * sizes the window, onCreateView inflates the layout and onViewCreated wires close, touch, submit
 * and theme colours, then focuses the input after a delay. onStart then sets the peek height once
 * the sheet container exists. A submit writes selectionEvent first and then pulses the private
 * submitEvent, whose observer dismisses the sheet.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.util.ThemeManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.getScreenWidth
import core.SoftkeyboardsKt.getSoftKeyboardHeight
import core.getStatusBarHeightOrZero
import core.dpToPx
import core.getScreenHeight
import core.hideDialogKeyboard
import core.setOnSingleClickListener
import core.showSoftInputInDialog
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopTextWeight : BottomSheetDialogFragment() {

    companion object {
        /**
         * Shared by every instance for the life of the process; LiveData keeps the last pair, so
         * an observer registered later still receives the most recent submission.
         */
        val selectionEvent =
            MutableLiveData<Pair<String, String>>() //key,value
    }

    /**
     * Lazy keeps whatever the first read returns, so this must first be read after onCreateView
     * has produced the view.
     */
    private val editValue by lazy { view?.findViewById<MaterialEditText>(R.id.editValue) }
    private val loadingText by lazy { view?.findViewById<TextView>(R.id.loadingText) }
    /**
     * Carries a non-null value only for the instant of a successful submit; see onSubmitResult.
     */
    private val submitEvent = MutableLiveData<Any?>()

    private val argKey: String
        get() {
            // Read from the fragment arguments on every access rather than cached.
            return arguments?.getString("key") ?: ""
        }

    private val argTitle: String
        get() {
            return arguments?.getString("title") ?: ""
        }

    private val dialogHeight: Int
        get() {
            // Screen height minus a 10dp gap minus the status bar, e.g. a 2400 px screen with an
            // 80 px status bar and 10dp as 30 px gives 2290 px.
            return getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_text_weight, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The cast throws if the parent exists but is not a FrameLayout; a null parent just skips
        // the peek height.
        val bottomSheet = view?.parent as FrameLayout?
        val behavior = bottomSheet?.let { BottomSheetBehavior.from(bottomSheet) }
        // Setting the peek height to the full dialog height makes the sheet open fully expanded
        // instead of half-way.
        behavior?.peekHeight = dialogHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = view.findViewById<View>(R.id.root)
        root.setOnTouchListener(this::onRootTouch)
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener { onCloseClick(it) }
        val inputHolder = view.findViewById<View>(R.id.inputHolder)
        // Pads the input area down by the stored keyboard height, or by nothing when that height
        // is unknown.
        inputHolder.setPadding(0, getSoftKeyboardHeight() ?: 0, 0, 0)
        loadingText?.text = argTitle
        editValue?.setupInput(
            argTitle,
            1,
            highlightColor = "#212429".getColor()
        )
        val submit = view.findViewById<TextView>(R.id.submit)
        val submitLoading = view.findViewById<View>(R.id.submitLoading)
        submitLoading.visibility = View.GONE
        submit.setOnSingleClickListener {
            submit()
        }
        submitEvent.observe(viewLifecycleOwner) { onSubmitResult(it) }

        // A switchable theme gets a light sheet with dark text and icon; otherwise the sheet is
        // dark with white text and icon.
        if (ThemeManager.isThemeSwitchable()) {
            view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        } else {
            view.setBackgroundResource(R.drawable.z_212429_10_top)
        }

        loadingText?.setTextColor(
            if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#FFFFFF".getColor()
        )
        close.imageTintList = ColorStateList.valueOf(
            if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#FFFFFF".getColor()
        )

        // Give the sheet time to appear before focusing the input and opening the keyboard
        lifecycleScope.launch(Dispatchers.Main) {
            // lifecycleScope belongs to the fragment, so this focus sequence is cancelled if the
            // fragment is destroyed first.
            delay(333)
            editValue?.input?.requestFocus()
            delay(33)
            showSoftInputInDialog(editValue?.input)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        // Sizes the window to full screen width and the same height used for the peek height.
        dialog.window?.setLayout(getScreenWidth(), dialogHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        // Clearing the decor padding lets the content reach the window edges.
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }

    private fun submit() {
        // Null when the view or input is gone; surrounding spaces are removed, so "  abc " is sent
        // as "abc".
        val content = editValue?.input?.text?.toString()?.trim()
        // Empty or blank input only shows a tip and publishes nothing.
        if (content.isNullOrEmpty()) {
            "请输入内容".showTip()
            return
        }

        selectionEvent.value = Pair(argKey, content)
        // Reset right away so the observer only reacts to this submit
        submitEvent.value = Any()
        submitEvent.value = null
    }

    /**
     * Hides the keyboard on any touch that reaches the root and returns false so the touch is not
     * consumed.
     */
    private fun onRootTouch(view: View, motionEvent: MotionEvent, ): Boolean {
        hideDialogKeyboard()
        return false
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSubmitResult(data: Any?) {
        // Ignores the null written straight after each submit, so only the non-null pulse closes
        // the sheet.
        if (data != null) {
            dismiss()
        }
    }

}
