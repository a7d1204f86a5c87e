/*
 * Shows one gift cell (image, name, price) with a selection marker that follows the shared gift
 * selection state. bind stores the item and sets the marker from the current selection. While the
 * view is attached, each change to the selection compares ids again. A click selects the bound
 * gift, passing along the backpack flag.
 */
package az.tas.maple.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import az.tas.maple.model.GiftInfo
import com.xiaoxinrui.pingtai.R
import core.dp
import core.giftSelectionState
import core.loadImage
import core.observeWith
import core.parseColor
import core.selectGift
import core.setClickAction
import core.stringOf

class GiftLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Null until bind is called.
     */
    var boundGift: GiftInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_layout, this, true)
    }

    private val image by lazy { findViewById<ImageView>(R.id.image) }
    private val name by lazy { findViewById<TextView>(R.id.name) }
    private val priceInfo by lazy { findViewById<TextView>(R.id.priceInfo) }
    private val selectedLayout by lazy { findViewById<View>(R.id.selectedLayout) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        // The observer is registered on every attach and tied to this view.
        observeWith(giftSelectionState(), this) { updateSelection(it) }
        name.setTextColor(parseColor("#333333"))
        priceInfo.setTextColor(parseColor("#A5A5A5"))
    }

    private fun updateSelection(selectedGift: GiftInfo?) {
        // Gifts are compared by id; with no bound gift and no selection, null equals null and the
        // marker shows.
        selectedLayout.setVisibility(if (boundGift?.id == selectedGift?.id) View.VISIBLE else View.GONE)
    }

    fun bind(item: GiftInfo, backpack: Boolean) {
        boundGift = item
        // For example, a price of 100 shows as "100 " followed by the localized coin label.
        priceInfo.text = "${item.giftPrice} ${stringOf(R.string.in_coin)}"
        name.text = item.giftName
        image.loadImage(item.giftImgUrl, dp(60), dp(60))
        // The value is read directly so a rebound cell shows the right state without waiting for
        // the observer.
        val selectedGift = giftSelectionState().value
        val selectState = item.id == selectedGift?.id
        selectedLayout.setVisibility(if (selectState) View.VISIBLE else View.GONE)
        setClickAction { item.selectGift(backpack) }
    }
}
