/*
 * Bottom sheet that takes a whole-number height from the user, sends it to the server and, on
 * success, writes it into the stored self info and closes. The submit click parses the input: a
 * failed parse shows a tip, otherwise loadingState turns true and the request runs on the IO
 * dispatcher. Both outcomes switch to Main to clear loadingState, and success also emits
 * updateResult. The view observes loadingState to toggle the button and spinner, and observes
 * updateResult to dismiss. The same computed height sizes the dialog window and the sheet's peek
 * height.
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
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.setSelfInfo
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.ThemeManager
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
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopUserEditHeight : BottomSheetDialogFragment() {

    // 定义输入框
    private val editHeight by lazy {
        // Lazy caches its first result, so it must first be read after onCreateView; a read while
        // view is null would keep null for good.
        view?.findViewById<MaterialEditText>(R.id.editHeight)
    }

    // 定义内部组件更改参数
    private val loadingState = MutableLiveData<Boolean>()
    private val updateResult = MutableLiveData<Any?>()

    // 初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    // 设置窗口布局
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.pop_user_edit_height, container, false)

    // 设置窗口参数
    override fun onResume() {
        super.onResume()
        (view?.parent as FrameLayout?)?.let {
            BottomSheetBehavior.from(it)
        }?.setPeekHeight(
            getDialogHeight()
        )
    }

    // 初始化 view
    override fun onViewCreated(view: View, s: Bundle?) {
        super.onViewCreated(view, s)

        // 窗口点击空白区域关闭键盘
        view.findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideDialogKeyboard(this)
            // Returning false leaves the touch unconsumed, so child views still get it after the
            // keyboard is hidden.
            false
        }

        // 关闭窗口
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener { this.dismiss() }

        // 处理键盘高度
        view.findViewById<View>(R.id.inputHolder).setPadding(0, getSoftKeyboardHeight() ?: 0, 0, 0)

        // 配置输入框
        editHeight?.setupInput("身高", 1)

        // OK 按钮
        val submit = view.findViewById<TextView>(R.id.submit)
        // OK 按钮加载循环
        val submitLoading = view.findViewById<View>(R.id.submitLoading)
        // 设置按钮点击
        submit.setOnSingleClickListener { requestUpdateName() }
        // 加载过程更改按钮样式和可点击状态
        loadingState.observe(viewLifecycleOwner) { coldStartState ->
            submitLoading.visibility = if (coldStartState == true) View.VISIBLE else View.GONE
            // While loading, the button is disabled and drawn at half opacity; any non-true value,
            // including null, counts as not loading.
            submit.isEnabled = coldStartState != true
            submit.alpha = if (coldStartState == true) 0.5F else 1F
        }

        // 当更新完成的时候下发的信号
        updateResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                // 更新完成后关闭窗口
                this.dismiss()
            }
        }

        val loadingText = view.findViewById<TextView>(R.id.loadingText)
        // When isLight is true, the light background and dark tint and text are used; otherwise
        // the dark background and white tint and text are used.
        ThemeManager.getTheme().observe(viewLifecycleOwner) { isLight ->
            view.setBackgroundResource(if (isLight) R.drawable.z_ffffff_10_top else R.drawable.z_212429_10_top)
            close.imageTintList =
                ColorStateList.valueOf(if (isLight) getColor("#101418") else getColor("#FFFFFF"))
            loadingText.setTextColor(if (isLight) getColor("#101418") else getColor("#FFFFFF"))
        }
    }

    // 提交 OK 按钮的操作
    private fun requestUpdateName() {
        // 处理输入的数据
        val userInput =
            editHeight
                ?.input
                ?.text
                ?.toString()
                ?.trim()
                ?.let {
                    // Only plain integers pass: "175" gives 175, while "175.5" or an empty string
                    // gives null and hits the tip below.
                    it.toIntOrNull()
                }

        // 具体处理数据
        if (userInput == null) {
            showTip("请输入正确的身高数据")
            return
        }

        // 上传数据
        loadingState.value = true
        // Work runs off the main thread, so every LiveData write below goes through
        // withContext(Main), because setting value is main-thread only.
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                // 拿到 api
                val api = melnovio.tenacity.tas.api
                // 与服务端进行交互
                api.selfUserInfoUpdate(
                    height = userInput.toInt(),
                )
            }.onSuccess {
                // 更改内存数据
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                    // Copy keeps every other field and replaces only height; if loadSelfInfo
                    // returns null, selfInfoState and the saved info both become null.
                    selfInfoState.value = loadSelfInfo()?.copy(height = userInput.toInt())
                    setSelfInfo(selfInfoState.value)
                    updateResult.value = Any()
                    // Resetting to null right after the signal means a later observer gets null as
                    // the last value and does not dismiss again.
                    updateResult.value = null
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // On failure only the loading state is cleared, so the sheet stays open with
                    // the input intact for another try.
                    loadingState.value = false
                }
            }
        }
    }

    // 创建 Dialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            // 设置动画和窗口大小
            window?.setLayout(getScreenWidth(), getDialogHeight())
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Screen height minus 10 dp and the status bar; e.g. 2400 px screen, 30 px for 10 dp, 72 px
     * bar gives 2298 px, used for both window height and peek height.
     */
    private fun getDialogHeight(): Int = getScreenHeight() - 10.dpToPx() - getStatusBarHeightOrZero()
}
