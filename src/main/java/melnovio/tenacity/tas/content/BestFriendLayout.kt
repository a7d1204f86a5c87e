/*
 * Shows up to four circular friend avatars in a row, inflated from its own layout at construction.
 * On attach to a window, it subscribes once to the best-friend list, tied to the lifecycle owner
 * found for this view. Each list update fills avatar slots in order and hides the slots with no
 * entry. On every attach it also sets the avatars' border colour from the current theme setting.
 */
package melnovio.tenacity.tas.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import melnovio.tenacity.util.ThemeManager
import com.makeramen.roundedimageview.RoundedImageView
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.getViewLifecycleOwner
import core.loadImage

class BestFriendLayout(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    /**
     * Resolved on first use, which is only after init has inflated the layout into this view, so
     * the lookups find the children.
     */
    private val avatar1 by lazy { findViewById<RoundedImageView>(R.id.avatar1) }
    private val avatar2 by lazy { findViewById<RoundedImageView>(R.id.avatar2) }
    private val avatar3 by lazy { findViewById<RoundedImageView>(R.id.avatar3) }
    private val avatar4 by lazy { findViewById<RoundedImageView>(R.id.avatar4) }

    init {
        LayoutInflater.from(context).inflate(R.layout.best_friend_layout, this, true)
    }

    /**
     * Becomes true after the first attach, so later re-attachments do not register a second
     * observer on the same list.
     */
    private var observing = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In layout previews the method stops here, so neither the observer nor the border colours
        // are set up.
        if(isInEditMode)return
        if (!observing) getBestFriendList().observe(getViewLifecycleOwner(this)){
            // Slot n is shown only when the list has more than n-1 entries; a list of two shows
            // avatar1 and avatar2 and hides avatar3 and avatar4.
            if(it.isNotEmpty()){
                avatar1.visibility = VISIBLE
                avatar1.loadImage(it[0].profilePicture,32.dpToPx(), 32.dpToPx(), getCircleCropTransform())
            }else{
                avatar1.visibility = GONE
            }

            if(it.size > 1){
                avatar2.visibility = VISIBLE
                avatar2.loadImage(it[1].profilePicture,32.dpToPx(), 32.dpToPx(), getCircleCropTransform())
            }else{
                avatar2.visibility = GONE
            }

            if(it.size > 2){
                avatar3.visibility = VISIBLE
                avatar3.loadImage(it[2].profilePicture,32.dpToPx(), 32.dpToPx(), getCircleCropTransform())
            }else{
                avatar3.visibility = GONE
            }

            if(it.size > 3){
                avatar4.visibility = VISIBLE
                avatar4.loadImage(it[3].profilePicture,32.dpToPx(), 32.dpToPx(), getCircleCropTransform())
            }else{
                avatar4.visibility = GONE
            }
        }
        observing = true

        // Read again on every attach, so a theme change takes effect the next time the view is
        // attached.
        val switchable = ThemeManager.isThemeSwitchable()
        avatar1.setBorderColor(if(switchable) getColor("#F9FFFFFF") else getColor("#151515"))
        avatar2.setBorderColor(if(switchable) getColor("#F9FFFFFF") else getColor("#151515"))
        avatar3.setBorderColor(if(switchable) getColor("#F9FFFFFF") else getColor("#151515"))
        avatar4.setBorderColor(if(switchable) getColor("#F9FFFFFF") else getColor("#151515"))
    }
}
