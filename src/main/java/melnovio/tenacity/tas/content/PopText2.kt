/*
 * Shows a bottom-sheet dialog that collects two trimmed text values and publishes them, with a
 * caller-supplied key, on the shared companion `event`. `newInstance` stores the key, title and
 * two hints in the fragment arguments, and the getters read them back. `onViewCreated` wires the
 * close and submit buttons, applies colors chosen by `ThemeManager.isThemeSwitchable()`, and then
 * focuses the first input and opens the keyboard. `submit` validates the input, posts a Triple and
 * pulses `submitEvent`, which the view observer turns into `dismiss()`. Callers open it through
 * `show(manager)`.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.SoftkeyboardsKt.getSoftKeyboardHeight
import core.getStatusBarHeightOrZero
import core.setOnSingleClickListener
import core.showSoftInputInDialog
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopText2 : BottomSheetDialogFragment() {

    companion object {
        /**
         * The values go into `arguments` rather than fields, so they survive when the system
         * recreates the fragment.
         */
        fun newInstance(key: String, title: String, hint1: String, hint2: String) = PopText2().apply {
            val bundle = Bundle().apply {
                putString("key", key)
                putString("title", title)
                putString("hint1", hint1)
                putString("hint2", hint2)
            }
            arguments = bundle
        }

        /**
         * This lives in the companion, so every instance posts to the same LiveData. The key
         * passes through unchanged, so an observer can tell dialogs opened with different keys
         * apart.
         */
        val event = MutableLiveData<Triple<String, String, String>>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pop_text2, container, false)

    /**
     * The first access happens in `onViewCreated`, after `view` is set, so the lazy lookup caches
     * the real widget.
     */
    private val editValue1: MaterialEditText? by lazy { view?.findViewById(R.id.editValue1) }
    private val editValue2: MaterialEditText? by lazy { view?.findViewById(R.id.editValue2) }

    /**
     * A missing argument reads as an empty string, never null.
     */
    private val key get() = arguments?.getString("key") ?: ""

    private val titleText get() = arguments?.getString("title") ?: ""

    private val hint1 get() = arguments?.getString("hint1") ?: ""

    private val hint2 get() = arguments?.getString("hint2") ?: ""

    private val loadingText: TextView? by lazy { view?.findViewById(R.id.loadingText) }

    // A non-null value signals that the dialog should close; it is reset to null right after.
    private val submitEvent = MutableLiveData<Any?>()

    private fun submit() {
        val value1 = editValue1?.input?.text?.toString()?.trim()
        val value2 = editValue2?.input?.text?.toString()?.trim()
        // Whitespace-only input trims to empty. It only shows a tip, and nothing is posted.
        if (value1.isNullOrEmpty() || value2.isNullOrEmpty()) return "请输入内容".showTip()
        event.value = Triple(key, value1, value2)
        submitEvent.value = Any()
        // LiveData replays its last value to new observers. Resetting it to null stops a later
        // `observe` call from dismissing the dialog at once.
        submitEvent.value = null
    }

    /**
     * For example, with a 2000 px screen, 10 dp at density 3 (30 px) and a 75 px status bar, the
     * height is 1895 px.
     */
    private val dialogHeight get() = getScreenHeight() - 10.dpToPx() - getStatusBarHeightOrZero()

    override fun onStart() {
        super.onStart()
        // The method returns quietly when the view or its parent is null.
        val parent = view?.parent as FrameLayout? ?: return
        // Setting peekHeight to the full dialog height makes the sheet open expanded instead of at
        // its default partial height.
        BottomSheetBehavior.from(parent).apply { peekHeight = dialogHeight }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close).apply { setOnClickListener { dismiss() } }
        view.findViewById<View>(R.id.inputHolder).apply {
            // The top padding uses `getSoftKeyboardHeight()`, falling back to 0 when it returns
            // null.
            setPadding(0, getSoftKeyboardHeight() ?: 0, 0, 0)
        }
        loadingText?.text = titleText
        editValue1?.setupInput(hint1, 1)
        editValue2?.setupInput(hint2, 1)
        view.findViewById<TextView>(R.id.submit).apply {
            view.findViewById<View>(R.id.submitLoading).apply {
                visibility = View.GONE
            }
            setOnSingleClickListener { submit() }
        }
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        submitEvent.observe(viewLifecycleOwner) { if (it != null) dismiss() }
        view.setBackgroundResource(if (ThemeManager.isThemeSwitchable()) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top)
        loadingText?.setTextColor(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
        view.findViewById<ImageView>(R.id.close).imageTintList = ColorStateList.valueOf(if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor())
        // Focus is requested about 333 ms after view creation, and the keyboard is shown 33 ms
        // after that. `lifecycleScope` cancels both steps if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(333)
            editValue1?.input?.requestFocus()
            delay(33)
            showSoftInputInDialog(editValue1?.input)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.setCanceledOnTouchOutside(true)
            // The window spans the full screen width and uses the same height as `peekHeight`.
            dialog.window?.setLayout(getScreenWidth(), dialogHeight)
            dialog.window?.setGravity(android.view.Gravity.BOTTOM)
            dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
            dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        }

    fun show(manager: FragmentManager?) {
        if (manager == null) return
        // Showing commits a fragment transaction, which throws after the state is saved, so the
        // call is skipped in that case.
        if (manager.isStateSaved) return
        show(manager, this.javaClass.simpleName)
    }
}
