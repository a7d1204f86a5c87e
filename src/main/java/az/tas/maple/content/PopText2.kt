/*
 * Shows a bottom sheet with a title and two text fields, and publishes both trimmed values
 * together with a caller-supplied key. newInstance stores the key, title and hints in the fragment
 * arguments. The view callbacks read those arguments to fill the layout. Submitting checks both
 * fields, posts the result to the shared companion LiveData, then fires a private event whose
 * observer dismisses the sheet. Callers are expected to create it with newInstance and show it
 * with show(fm).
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.widgets.MaterialEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopText2 : BottomSheetDialogFragment() {

    /**
     * The lookup runs once, on first read, and its result is cached. It must therefore first be
     * read after the view exists, as in onViewCreated; an earlier read would store null for the
     * fragment's whole life.
     */
    private val firstInput by lazy { view?.findViewById<az.tas.maple.content.widgets.MaterialEditText>(R.id.editValue1) }
    private val secondInput by lazy { view?.findViewById<az.tas.maple.content.widgets.MaterialEditText>(R.id.editValue2) }

    /**
     * resultEvent is shared by every instance, so observers tell dialogs apart by the key in the
     * first slot. As LiveData it keeps the last value, so a newly attached observer receives the
     * most recent result at once.
     */
    companion object {
        // 用于存储结果数据
        val resultEvent = MutableLiveData<Triple<String, String, String>>() // (key, text1, text2)

        /**
         * Values go into arguments rather than fields, so a fragment recreated by the system keeps
         * the same key, title and hints.
         */
        fun newInstance(key: String, title: String, hint1: String, hint2: String): PopText2 {
            return PopText2().apply {
                arguments = Bundle().apply {
                    putString("key", key)
                    putString("title", title)
                    putString("hint1", hint1)
                    putString("hint2", hint2)
                }
            }
        }
    }

    /**
     * Each getter reads the arguments on every access and falls back to an empty string when a
     * value is absent.
     */
    private val key get() = arguments?.getString("key") ?: ""
    private val title get() = arguments?.getString("title") ?: ""
    private val hint1 get() = arguments?.getString("hint1") ?: ""
    private val hint2 get() = arguments?.getString("hint2") ?: ""

    private val loadingLabel by lazy { view?.findViewById<TextView>(R.id.loadingText) }
    /**
     * One-shot signal used only to dismiss after a valid submit; its observer ignores null.
     */
    private val submitEvent = MutableLiveData<Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pop_text2, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 设置底部弹窗的高度
        val layoutSheet = view?.parent as FrameLayout?
        val behavior = layoutSheet?.let { BottomSheetBehavior.from(it) }
        // The fragment's view sits inside the sheet's FrameLayout, which carries the
        // BottomSheetBehavior. Setting peekHeight to sheetHeight opens the sheet at that full
        // height.
        behavior?.peekHeight = sheetHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener { dismiss() }

        // 适配状态栏
        val inputHolder = view.findViewById<View>(R.id.inputHolder)
        // Top padding equal to the status bar height, or 0 when that is null, keeps the inputs
        // clear of the status bar.
        inputHolder.setPadding(0, statusBarHeight ?: 0, 0, 0)

        // 设置标题
        loadingLabel?.text = title

        // 设置输入框
        firstInput?.setup(hint1, 1)
        secondInput?.setup(hint2, 1)

        // 提交按钮
        val submit = view.findViewById<TextView>(R.id.submit)
        val submitLoading = view.findViewById<View>(R.id.submitLoading)
        submitLoading.visibility = View.GONE
        submit.onClick { submitInput() }

        // 观察提交事件
        submitEvent.observe(viewLifecycleOwner) {
            // Only the non-null value set by submitInput dismisses; the null reset that follows is
            // ignored.
            if (it != null) dismiss()
        }

        // UI优化
        view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        loadingLabel?.setTextColor("#333333".parseColor())
        close.imageTintList = ColorStateList.valueOf("#333333".parseColor())

        // 延迟后聚焦第一个输入框并弹出键盘
        lifecycleScope.launch(Dispatchers.Main) {
            // The waits suspend on the main thread without blocking it, and lifecycleScope cancels
            // them if the fragment is destroyed. Focus is requested before the keyboard is shown,
            // so the keyboard opens for the first field.
            delay(333)
            firstInput?.input?.requestFocus()
            delay(33)
            showKeyboard(firstInput?.input)
        }
    }

    /**
     * The window is sized to the screen width and sheetHeight and pinned to the bottom, with decor
     * padding removed so the sheet reaches the screen edges.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                setLayout(screenWidth, sheetHeight)
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.Dialog_BottomRising)
                decorView?.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Recomputed on every read, so onCreateDialog and onStart each use the sizes current at that
     * moment.
     */
    private val sheetHeight get() = screenHeight - 10.dp - navigationBarHeight

    fun show(fm: FragmentManager?) {
        // Showing after the state was saved would commit a fragment transaction after
        // onSaveInstanceState, which throws; a null manager is ignored silently.
        if (fm == null || fm.isStateSaved) return
        show(fm, PopText2::class.java.simpleName)
    }

    private fun submitInput() {
        val text1 = firstInput?.input?.text?.toString()?.trim()
        val text2 = secondInput?.input?.text?.toString()?.trim()

        // Both fields are trimmed first, so input of only spaces counts as empty; a toast is shown
        // and nothing is published.
        if (text1.isNullOrEmpty() || text2.isNullOrEmpty()) {
            showToast("请输入内容")
            return
        }

        // The result is published before submitEvent fires, so observers receive it even though
        // the sheet dismisses right after.
        resultEvent.value = Triple(key, text1, text2)
        submitEvent.value = Any()
        // Leaving null as the held value keeps a later re-observe from dismissing again.
        submitEvent.value = null // 重置事件
    }
}
