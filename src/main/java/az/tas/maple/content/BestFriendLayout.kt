/*
 * Shows profile pictures from the shared bestFriendList in four avatar views inflated from
 * best_friend_layout. When attached to a window, the view observes the list, and on each emission
 * it fills avatar1 to avatar4 in list order and hides any slot without an entry.
 */
package az.tas.maple.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.makeramen.roundedimageview.RoundedImageView

import com.xiaoxinrui.pingtai.R

import core.dp
import core.lifecycleOwner
import core.loadImage
import core.toColor

class BestFriendLayout(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    /**
     * The lookup runs on first use, which comes after init has inflated the layout into this view.
     */
    private val avatar1 by lazy { findViewById<RoundedImageView>(R.id.avatar1) }
    private val avatar2 by lazy { findViewById<RoundedImageView>(R.id.avatar2) }
    private val avatar3 by lazy { findViewById<RoundedImageView>(R.id.avatar3) }
    private val avatar4 by lazy { findViewById<RoundedImageView>(R.id.avatar4) }

    init {
        LayoutInflater.from(context).inflate(R.layout.best_friend_layout, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor preview the method stops here, so it registers no observer and sets
        // no borders.
        if (isInEditMode) return

        // Entries past the fourth are ignored. For example, a list of 6 fills all four avatars,
        // and a list of 2 fills avatar1 and avatar2 and hides avatar3 and avatar4.
        bestFriendList.observe(lifecycleOwner()) { list ->
            if (list.isNotEmpty()) {
                avatar1.visibility = View.VISIBLE
                avatar1.loadImage(list[0].profilePicture, 32.dp, 32.dp)
            } else avatar1.visibility = View.GONE

            // Each size check guards the index read below it, so a shorter list never reads past
            // its end.
            if (list.size > 1) {
                avatar2.visibility = View.VISIBLE
                avatar2.loadImage(list[1].profilePicture, 32.dp, 32.dp)
            } else avatar2.visibility = View.GONE

            if (list.size > 2) {
                avatar3.visibility = View.VISIBLE
                avatar3.loadImage(list[2].profilePicture, 32.dp, 32.dp)
            } else avatar3.visibility = View.GONE

            if (list.size > 3) {
                avatar4.visibility = View.VISIBLE
                avatar4.loadImage(list[3].profilePicture, 32.dp, 32.dp)
            } else avatar4.visibility = View.GONE
        }

        // The borders are set on every attach, after the observer is registered.
        avatar1.borderColor = "#F9FFFFFF".toColor()
        avatar2.borderColor = "#F9FFFFFF".toColor()
        avatar3.borderColor = "#F9FFFFFF".toColor()
        avatar4.borderColor = "#F9FFFFFF".toColor()
    }
}
