/*
 * Shows a bottom-sheet dialog for editing the user's nickname and sending it to the server. The
 * window height and the sheet's peek height both come from sheetHeight. Submitting sets the
 * loading LiveData, whose observer locks the submit button, and then calls the API on the IO
 * dispatcher. On success it moves to the main thread, stores the new name in the shared self-info
 * state and its saved copy, and pulses updateSuccess so the sheet closes. Theme changes recolor
 * the background, the close icon and the loading text.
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
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.setSelfInfo
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.content.widgets.MaterialEditText
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.ThemeManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.SoftkeyboardsKt.getSoftKeyboardHeight
import core.getStatusBarHeightOrZero
import core.dpToPx
import core.hideDialogKeyboard
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopUserEditName : BottomSheetDialogFragment() {

	/**
	 * First read in onViewCreated, when view is already set; lazy then keeps that result for the
	 * fragment's lifetime.
	 */
	private val editName by lazy {
		view?.findViewById<MaterialEditText>(R.id.editName)
	}
	private val loading = MutableLiveData<Boolean>()
	/**
	 * Set to a value and straight back to null, so the observer dismisses once and ignores the
	 * reset.
	 */
	private val updateSuccess = MutableLiveData<Any>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.pop_user_edit_name, container, false)

	override fun onStart() {
		super.onStart()
		(view?.parent as FrameLayout?)?.let {
			// A peek height equal to the window height shows the whole sheet at once rather than a
			// partly collapsed one.
			BottomSheetBehavior.from(it).peekHeight = sheetHeight()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
			hideDialogKeyboard()
			// Returning false lets the touch still reach child views after the keyboard is hidden.
			false
		}
		val close = view.findViewById<ImageView>(R.id.close)
		close.setOnClickListener { dismiss() }
		view.findViewById<View>(R.id.inputHolder).setPadding(
			0, getSoftKeyboardHeight() ?: 0, 0, 0
		)
		editName?.setupInput("昵称", 1, false, 30)
		val submit = view.findViewById<TextView>(R.id.submit)
		val submitLoading = view.findViewById<View>(R.id.submitLoading)
		submit.setOnSingleClickListener { requestUpdateName() }
		loading.observe(viewLifecycleOwner) {
			submitLoading.visibility = if (it == true) View.VISIBLE else View.GONE
			submit.isEnabled = it != true
			submit.alpha = if (it == true) .5f else 1f
		}
		updateSuccess.observe(viewLifecycleOwner) {
			if (it != null) {
				dismiss()
			}
		}
		val loadingText = view.findViewById<TextView>(R.id.loadingText)
		ThemeManager.theme.observe(viewLifecycleOwner) {
			view.setBackgroundResource(
				if (it) R.drawable.z_ffffff_10_top else R.drawable.z_212429_10_top
			)
			close.imageTintList = ColorStateList.valueOf(
				if (it) getColor("#101418") else getColor("#FFFFFF")
			)
			loadingText.setTextColor(
				if (it) getColor("#101418") else getColor("#FFFFFF")
			)
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		dialog.setCanceledOnTouchOutside(true)
		dialog.window?.setLayout(getScreenWidth(), sheetHeight())
		dialog.window?.setGravity(Gravity.BOTTOM)
		dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
		dialog.window?.decorView?.setPadding(
			0, 0, 0, 0
		)
		return dialog
	}

	/**
	 * Example: a 2400px screen, 10dp as 30px and a 90px status bar give 2280px.
	 */
	private fun sheetHeight() = getScreenHeight() -
			dpToPx(10) - getStatusBarHeightOrZero()

	private fun requestUpdateName() {
		val name = editName?.input?.text?.toString()?.trim()
		// Blank or whitespace-only input shows a tip and sends no request.
		if (name.isNullOrEmpty()) {
			showTip("请输入昵称")
			return
		}
		loading.value = true
		lifecycleScope.launch(Dispatchers.IO) {
			processRequest {
				api.selfUserInfoUpdate(
					nickName = name
				)
			}.onSuccess {
				withContext(Dispatchers.Main) {
					loading.value = false
					// Copies the stored info with only the nickname changed, then saves that same
					// value.
					selfInfoState.value = loadSelfInfo()?.copy(
						nickName = name
					)
					setSelfInfo(selfInfoState.value)
					updateSuccess.value = Any()
					updateSuccess.value = null
				}
			}.onFailure {
				withContext(Dispatchers.Main) {
					// A failed request only clears loading, so the sheet stays open with the text
					// for another try.
					loading.value = false
				}
			}
		}
	}

}
