/*
 * Wraps an EditText with a border view whose color switches between a focused and an unfocused
 * value. Focus changes on the input drive updateBorder. setup configures the hint, the input type,
 * password masking and the length limit. setEnabled hides the border and disables the input
 * together.
 */
package az.tas.maple.content.widgets

import android.content.Context
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.xiaoxinrui.pingtai.R

import core.parseColor

class MaterialEditText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val input by lazy { findViewById<EditText>(R.id.input) }
    private val border by lazy { findViewById<View>(R.id.border) }

    init {
        // Inflation must come before the input access below, or the lazy lookup would find no
        // view.
        LayoutInflater.from(context).inflate(R.layout.material_edit_text, this, true)
        input.setOnFocusChangeListener { view, hasFocus ->
            updateBorder(hasFocus)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        border.visibility = if (enabled) View.VISIBLE else View.GONE
        input.isEnabled = enabled
    }

    fun setup(hint: String, inputType: Int, password: Boolean = false, maxLength: Int? = null) {
        input.inputType = inputType
        input.hint = hint
        input.transformationMethod = if (password) PasswordTransformationMethod.getInstance() else null
        // A null maxLength leaves the input's existing filters untouched. A value replaces all of
        // them with a single length filter.
        if (maxLength != null) {
            input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        // Resets the border to its unfocused color, even if the input currently has focus.
        updateBorder(false)
    }

    fun updateBorder(focus: Boolean) {
        border.setBackgroundColor(parseColor(if (focus) "#ff3567" else "#e5e5e5"))
    }
}
