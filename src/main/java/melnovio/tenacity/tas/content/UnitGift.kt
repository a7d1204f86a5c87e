package melnovio.tenacity.tas.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import melnovio.tenacity.tas.model.GiftInfo
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.getStringRes
import core.loadImage
import core.observeWithViewLifecycle
import core.selectGift
import core.selectedGift
import core.setOnSingleClickListener

/**
 * One gift cell of PopGift; its highlight follows the shared gift selection.
 */
class UnitGift(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var boundGift: GiftInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.unit_gift, this, true)
    }

    private val image by lazy { findViewById<ImageView>(R.id.image) }
    private val name by lazy { findViewById<TextView>(R.id.name) }
    private val priceInfo by lazy { findViewById<TextView>(R.id.priceInfo) }
    private val selectedLayout by lazy { findViewById<View>(R.id.selectedLayout) }

    private var observing = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // Another cell being picked clears this one's highlight.
        if (!observing) selectedGift.observeWithViewLifecycle(this) { updateSelection(it) }
        observing = true
        name.setTextColor("#333333".getColor())
        priceInfo.setTextColor("#A5A5A5".getColor())
    }

    private fun updateSelection(selected: GiftInfo?) {
        selectedLayout.visibility = if (boundGift != null && boundGift?.id == selected?.id) View.VISIBLE else View.GONE
    }

    fun bind(item: GiftInfo, backpack: Boolean) {
        boundGift = item
        name.text = item.giftName
        priceInfo.text = "${item.giftPrice} ${getStringRes(R.string.in_coin)}"
        image.loadImage(item.giftImgUrl, dpToPx(60), dpToPx(60))
        // A recycled cell shows the current selection before the observer next fires.
        updateSelection(selectedGift.value)
        setOnSingleClickListener { selectGift(item, backpack) }
    }
}
