/*
 * Wraps an inflated EditText with a border and two hint labels: hintNormal is shown while the text
 * is empty, and hintSelected while it is not. Focus changes repaint the border and hintSelected
 * through applyFocusState, and text changes swap the two hints. setupInput sets the hint text,
 * input type, masking and length limit. Once the view is attached, an observer on
 * ThemeManager.theme recolors the input text and hintNormal, and sets hintSelected's background.
 */
package melnovio.tenacity.tas.content.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.getViewLifecycleOwner

class MaterialEditText(context: Context, set: AttributeSet?) : ConstraintLayout(context, set) {

    val input: EditText by lazy { findViewById(R.id.input) }
    private val border: View by lazy { findViewById(R.id.border) }
    private val hintNormal: TextView by lazy { findViewById(R.id.hintNormal) }
    private val hintSelected: TextView by lazy { findViewById(R.id.hintSelected) }
    /**
     * Used only when the observed theme value is false. It starts as a fixed color and changes
     * only when setupInput gets a non-null argument.
     */
    private var highlightColor: Int = getColor("#1B1C1E")

    init {
        LayoutInflater.from(context).inflate(R.layout.material_edit_text, this, true)
        // Listeners are added after the inflate above, because this is the first point where the
        // lazy views are resolved.
        input.setOnFocusChangeListener { _, hasFocus -> applyFocusState(hasFocus) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(str: Editable?) {
                // A null Editable counts as empty, so the normal hint is shown.
                val isEmpty = str.isNullOrEmpty()
                hintNormal.visibility = if (isEmpty) VISIBLE else GONE
                hintSelected.visibility = if (isEmpty) GONE else VISIBLE
            }
        })
    }

    /**
     * highlightColor 深色主题下 hintSelected 的背景色
     * setupInput 一定要在 onAttachedToWindow 之前调用！
     */
    fun setupInput(
        hint: String, inputType: Int,
        isPassword: Boolean = false,
        inputLengthMax: Int? = null,
        highlightColor: Int? = null
    ) {
        hintNormal.text = hint
        hintSelected.text = hint
        input.inputType = inputType
        // Passing false sets the method to null, which also removes masking left by an earlier
        // call.
        input.transformationMethod = if (isPassword) PasswordTransformationMethod.getInstance() else null
        highlightColor?.let { this.highlightColor = it }
        // A null limit leaves any existing filters alone. A value replaces the whole filter array
        // with one length filter, so 11 caps input at 11 characters.
        inputLengthMax?.let { input.filters = arrayOf(InputFilter.LengthFilter(it)) }
        // Paints the unfocused colors whether or not the input has focus right now.
        applyFocusState(false)
    }

    /**
     * When isThemeSwitchable is false, both branches give the same color, so focus shows no
     * change.
     */
    fun applyFocusState(hasFocus: Boolean) {
        border.setBackgroundColor(
            if (hasFocus) {
                if (ThemeManager.isThemeSwitchable()) getColor("#218bde") else getColor("#AAAAAA")
            } else {
                if (ThemeManager.isThemeSwitchable()) getColor("#e5e5e5") else getColor("#AAAAAA")
            }
        )
        hintSelected.setTextColor(
            if (hasFocus) {
                if (ThemeManager.isThemeSwitchable()) getColor("#218bde") else getColor("#AAAAAA")
            } else {
                if (ThemeManager.isThemeSwitchable()) getColor("#566470") else getColor("#AAAAAA")
            }
        )
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        ThemeManager.theme.observe(getViewLifecycleOwner()) { isBackLight ->
            input.setTextColor(if (isBackLight) getColor("#101418") else getColor("#FFFFFF"))
            hintNormal.setTextColor(if (isBackLight) getColor("#566470") else getColor("#AAAAAA"))
            hintSelected.setBackgroundColor(if (isBackLight) getColor("#FFFFFF") else highlightColor)
        }
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        // GONE also takes the border out of layout, not only out of view.
        border.visibility = if (isEnabled) VISIBLE else GONE
        input.isEnabled = isEnabled
    }
}
