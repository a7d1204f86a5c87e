/*
 * Shows a bottom sheet that asks for one text value, labelled by a title and tagged with a key,
 * both passed in through the fragment arguments. newInstance stores the key and title, and
 * onCreateDialog and onStart size the sheet to almost the full screen height. onViewCreated wires
 * up the input, close button, submit button and theme colors, then focuses the field and raises
 * the keyboard after short delays. submit checks the trimmed text, publishes the key/value pair to
 * the shared resultsFlow, then pulses submitSignal so the observer dismisses the sheet.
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.SoftkeyboardsKt.getSoftKeyboardHeight
import core.getStatusBarHeightOrZero
import core.hideDialogKeyboard
import core.setOnSingleClickListener
import core.showSoftInputInDialog
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopText : BottomSheetDialogFragment() {

    /**
     * Looked up on first access from the inflated view, which first happens in onViewCreated once
     * the view exists.
     */
    private val editValue by lazy { view?.findViewById<MaterialEditText>(R.id.editValue) }
    private val loadingText by lazy { view?.findViewById<TextView>(R.id.loadingText) }

    /**
     * Receives a non-null value and then null on each submit; only the non-null value triggers
     * dismissal.
     */
    private val submitSignal = MutableLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pop_text, container, false)
    }


    override fun onStart() {
        super.onStart()
        // The parent FrameLayout is the container that BottomSheetBehavior is attached to, so
        // peekHeight is set on it. Using sheetHeight makes the sheet open at its full height
        // rather than partly collapsed.
        val bottomSheet = view?.parent as FrameLayout?
        bottomSheet?.let {
            BottomSheetBehavior.from(it).apply {
                peekHeight = sheetHeight
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning false hides the keyboard but does not consume the touch, so child views still
        // get it.
        view.findViewById<View>(R.id.root).setOnTouchListener { v: View, event: MotionEvent ->
            hideDialogKeyboard()
            false
        }

        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dismiss()
        }

        val inputHolder = view.findViewById<View>(R.id.inputHolder)

        // Pads the top by the keyboard height, or by 0 when getSoftKeyboardHeight gives null.
        inputHolder.setPadding(0, getSoftKeyboardHeight() ?: 0, 0, 0)

        loadingText?.text = getTitle()

        // Only the "weight" key adds a range to the hint; every other key uses the bare title.
        if (getKey()=="weight"){
        editValue?.setupInput(
            hint = "${getTitle()} 范围40～80kg",
            inputType = 1,
            highlightColor = "#212429".getColor()
        )}else{
            editValue?.setupInput(
                hint =getTitle(),
                inputType = 1,
                highlightColor = "#212429".getColor()
            )}



        val submit = view.findViewById<TextView>(R.id.submit)
        val submitLoading = view.findViewById<View>(R.id.submitLoading)

        submitLoading.visibility = View.GONE
        submit.setOnSingleClickListener {
            submit()
        }

        // Bound to viewLifecycleOwner, so the observer stops when the sheet's view is destroyed.
        submitSignal.observe(viewLifecycleOwner) {
            if (it != null)
                dismiss()
        }




        // A switchable theme gets a white background with dark text and icon; otherwise the
        // background is dark and the text and icon are white.
        if (ThemeManager.isThemeSwitchable()) {
            view.setBackgroundResource(R.drawable.z_ffffff_10_top)
            loadingText?.setTextColor("#101418".getColor())
            close.imageTintList = ColorStateList.valueOf("#101418".getColor())
        } else {
            view.setBackgroundResource(R.drawable.z_212429_10_top)
            loadingText?.setTextColor("#FFFFFF".getColor())
            close.imageTintList = ColorStateList.valueOf("#FFFFFF".getColor())
        }


        // The keyboard request comes 33 ms after focus is requested, so the input already holds
        // focus when the keyboard is shown.
        lifecycleScope.launch(Dispatchers.Main) {

            delay(333)

                 editValue?.input?.requestFocus()

            delay(33)

            showSoftInputInDialog(editValue?.input)

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            // Full screen width, with the same height that onStart uses for peekHeight.
            window?.setLayout(getScreenWidth(), sheetHeight)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }


    private fun submit() {
         // Empty or whitespace-only input shows a tip and returns without publishing anything; for
         // example "  65 " becomes "65".
         val key = editValue?.input?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: run {
             showTip("请输入内容")
             return
         }
        // resultsFlow lives in the companion object, so every instance shares it; key "weight"
        // with input "65" posts ("weight", "65").
        resultsFlow.value = getKey() to key

        submitSignal.value = Any()
        // setValue on the main thread delivers the non-null value right away; resetting to null
        // then leaves no stale value behind.
        submitSignal.value = null
    }

    /**
     * For example, a 2340 px screen, 10 dp equal to 30 px and a 90 px status bar give 2220 px.
     */
    private val sheetHeight: Int get() =
        getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()



    fun show(manager: FragmentManager?) {
        // Showing after the state is saved would throw IllegalStateException, so the call is
        // skipped; it is also skipped when no manager is given.
        if (manager != null && !manager.isStateSaved)
            show(manager, PopText::class.java.simpleName)
    }


    private fun getKey(): String {
        // A missing argument gives an empty string, which never equals "weight".
        return arguments?.getString("key") ?: ""
    }

    private fun getTitle(): String {
        return arguments?.getString("title") ?: ""
    }

    companion object {
        val resultsFlow = MutableLiveData<Pair<String, String>>()

        fun newInstance(key: String,title: String): PopText = PopText().apply {
            arguments = Bundle().apply {
                putString("key", key)
                putString("title", title)

             }
        }
    }


}
