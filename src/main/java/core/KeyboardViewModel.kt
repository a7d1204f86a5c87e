/*
 * Computes how far a bottom area must rise to make room for the soft keyboard or an input panel,
 * plus an extra offset. It publishes that height through two LiveData fields that always carry the
 * same value. Keyboard reports arrive through onKeyboardChanged, panel reports through
 * setPanelHeight and offset changes through setOffset. Each of these recomputes the target and
 * animates toward it over 200 ms, starting from the current published value. resetKeyboardChanged
 * computes the same target but jumps to it at once, with no animation.
 */
package core

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.math.max

class KeyboardViewModel: ViewModel() {

    private var keyboardHeight = 0
    private var panelHeight = 0
    private var keyboardShown: Boolean = false
    val panelHeightLive: MutableLiveData<Float> = MutableLiveData()
    val keyboardHeightLive: MutableLiveData<Float> = MutableLiveData()


    /**
     * Stores the height without recomputing or changing keyboardShown, so it takes effect only
     * after a later recompute while the keyboard is marked shown.
     */
    fun setKeyboardHeight(height: Int) {
        this.keyboardHeight = height
    }

    private var offset: Int = 0

    fun setOffset(offset: Int) {
        this.offset = offset
        processCalcKeyboardChanged()
    }

    /**
     * Starts true with panelHeight 0, so before any report the panel contributes only the offset.
     */
    private var panelShown: Boolean = true
    fun setPanelHeight(height: Int) {
        // A height of 0 hides the panel but keeps the last positive height for when it reappears.
        this.panelShown = height > 0
        if (this.panelShown) {
            this.panelHeight = height
        }
        processCalcKeyboardChanged()
    }

    private var heightAnimator: ValueAnimator? = null
    fun resetKeyboardChanged() {
        // Cancelled first so a running animation cannot later overwrite the jumped-to value.
        heightAnimator?.cancel()
        val offset: Int = when {
            panelShown && keyboardShown -> maxOf(panelHeight, keyboardHeight) + offset
            panelShown -> panelHeight + offset
            !keyboardShown -> 0
            else -> keyboardHeight + offset
        }
        val hidePanelHeight = offset.toFloat()
        logDebug {
            "KeyboardViewModel processCalcKeyboardChanged panelShown $panelShown panelHeight $panelHeight keyboardShown $keyboardShown keyboardHeight $keyboardHeight"
        }
        panelHeightLive.value = hidePanelHeight
        keyboardHeightLive.value = hidePanelHeight
    }
    fun processCalcKeyboardChanged() {
        // Inside the when, offset is the field, because the local is not yet in scope. Example:
        // panel 300, keyboard 800, offset 20 with both shown gives 820. Panel alone gives 320.
        // With neither shown the offset is dropped and the result is 0.
        val offset: Int = when {
            panelShown && keyboardShown -> maxOf(panelHeight, keyboardHeight) + offset
            panelShown -> panelHeight + offset
            !keyboardShown -> 0
            else -> keyboardHeight + offset
        }
        logDebug {
            "KeyboardViewModel processCalcKeyboardChanged panelShown $panelShown panelHeight $panelHeight keyboardShown $keyboardShown keyboardHeight $keyboardHeight"
        }
        animateKeyboardChanged(offset)
    }

    fun onKeyboardChanged(height: Int) {
        logDebug {
            "KeyboardViewModel onKeyboardChanged height $height"
        }
        keyboardShown = height > 0
        if (keyboardShown) {
            keyboardHeight = height
        }
        processCalcKeyboardChanged()
    }

    fun animateKeyboardChanged(height: Int) {
        // Negative targets are clamped to 0.
        val result = max(0, height).toFloat()
        // Cancelled so that two animators never write the LiveData fields at once.
        heightAnimator?.cancel()
        // The duration is 0 when the published value already equals the target.
        val duration = if (panelHeightLive.value == result) 0 else 200
        logDebug { "animateKeyboardChanged [${panelHeightLive.value ?: 0f}][${result}]" }
        // Starts from the current published value, so an interrupted animation continues from
        // where it stopped rather than from zero. A null value starts from 0.
        val heightAnimator = ValueAnimator.ofFloat(panelHeightLive.value ?: 0f, result).apply {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration.toLong()
            addUpdateListener { animator ->
                val anim = animator.animatedValue as Float
                panelHeightLive.value = anim
                keyboardHeightLive.value = anim
            }

        }
        this.heightAnimator = heightAnimator
        heightAnimator.start()

    }

}
