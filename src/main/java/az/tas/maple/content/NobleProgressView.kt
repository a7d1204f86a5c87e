/*
 * Sizes a progress fill so its width shows the user's remaining noble money against the money
 * thresholds of up to six noble levels. The layout is inflated in init, so the lazy lookup of the
 * fill view works once setup is called. setup finds the segment that holds the money, takes that
 * segment's base offset and adds a linear share of one segment's width, then writes the result as
 * the fill's pixel width.
 */
package az.tas.maple.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import az.tas.maple.model.NobleInfo
import com.xiaoxinrui.pingtai.R
import core.dp
import core.screenWidth
import kotlin.math.roundToInt

class NobleProgressView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val nobleProgressValue by lazy { findViewById<View>(R.id.nobleProgressValue) }
    /**
     * Divides both sides of the segment ratio, so it cancels out and leaves the proportion
     * unchanged.
     */
    private val progressScale = 50

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.noble_progrss_view, this, true)
    }


    fun setup(data: NobleInfo) {
        // Pixel width of one segment between adjacent levels; with 6 levels and 400 px left after
        // the 40dp margin, each segment is 80 px. The divisor is at least 1.
        val unit = (screenWidth() - 40.dp) / Math.max(1, data.nobleLevelList.size - 1)
        val xOffset = 10.dp
        val rest = data.nobleMoney ?: 0f // 您现在的剩余
        val dest1 = data.nobleLevelList.getOrNull(0)?.nobleMoney ?: 0f
        val dest2 = data.nobleLevelList.getOrNull(1)?.nobleMoney ?: 0f
        val dest3 = data.nobleLevelList.getOrNull(2)?.nobleMoney ?: 0f
        val dest4 = data.nobleLevelList.getOrNull(3)?.nobleMoney ?: 0f
        val dest5 = data.nobleLevelList.getOrNull(4)?.nobleMoney ?: 0f
        val dest6 = data.nobleLevelList.getOrNull(5)?.nobleMoney ?: 0f
        // Base offset: 10dp at or below the first threshold and above the last, 0 in the first
        // segment, and unit times (k-1) in segment k.
        var xOffsetTarget = when {
            rest <= dest1 -> xOffset
            rest <= (data.nobleLevelList.getOrNull(1)?.nobleMoney
                ?: 0f) -> 0.dp
            rest <= (data.nobleLevelList.getOrNull(2)?.nobleMoney
                ?: 0f) -> unit * (1)
            rest <= (data.nobleLevelList.getOrNull(3)?.nobleMoney
                ?: 0f) -> unit * (2)
            rest <= (data.nobleLevelList.getOrNull(4)?.nobleMoney
                ?: 0f) -> unit * (3)
            rest <= (data.nobleLevelList.getOrNull(5)?.nobleMoney
                ?: 0f) -> unit * (4)
            else -> xOffset
        }
        // At or below the first threshold, the width stays at the fixed 10dp.
        if (rest <= dest1) {

        } else if (rest <= dest2) {
            // Example: thresholds 100 and 600, money 350, unit 80: 0 + 250/50 × (80 / (500/50)) =
            // 5 × 8 = 40 px.
            xOffsetTarget = (xOffsetTarget + (rest - dest1) / progressScale * (unit / ((dest2 - dest1) / progressScale))).roundToInt()
        } else if (rest <= dest3) {
            xOffsetTarget = (xOffsetTarget + (rest - dest2) / progressScale * (unit / ((dest3 - dest2) / progressScale))).roundToInt()
        } else if (rest <= dest4) {
            xOffsetTarget = (xOffsetTarget + (rest - dest3) / progressScale * (unit / ((dest4 - dest3) / progressScale))).roundToInt()
        } else if (rest <= dest5) {
            xOffsetTarget = (xOffsetTarget + (rest - dest4) / progressScale * (unit / ((dest5 - dest4) / progressScale))).roundToInt()
        } else if (rest <= dest6) {
            xOffsetTarget = (xOffsetTarget + (rest - dest5) / progressScale * (unit / ((dest6 - dest5) / progressScale))).roundToInt()
        }
        // Reassigning layoutParams asks for a new layout pass, so the new width takes effect.
        nobleProgressValue.layoutParams = (nobleProgressValue.layoutParams as ViewGroup.LayoutParams).apply {
            width = xOffsetTarget
        }
    }
}
