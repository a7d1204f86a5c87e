/*
 * Fills one user row in a RecyclerView with the avatar, nickname and a one-line summary, and opens
 * AtvUser2 with the user's id when the row is tapped. The theme observer is registered once, when
 * the holder is built. bind runs each time the holder is reused, and it replaces the row's content
 * and its click target.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.getViewLifecycleOwner
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

class UserViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.unit_user, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val avatarView = rootView.findViewById<ImageView>(R.id.avatar)
    private val nameView = rootView.findViewById<TextView>(R.id.name)
    private val infoView = rootView.findViewById<TextView>(R.id.info)

    init {
        // The observer is tied to the lifecycle owner found from itemView, so colours follow every
        // theme change, not only binds; isLight chooses between the light and dark background
        // drawable and text colours.
        ThemeManager.getTheme().observe(itemView.getViewLifecycleOwner()) { isLight ->
            itemView.setBackgroundResource(if (isLight) R.drawable.s_ffffff else R.drawable.s_1b1c1e)
            nameView.setTextColor(getColor(if (isLight) "#101418" else "#FFFFFF"))
            infoView.setTextColor(getColor(if (isLight) "#566470" else "#AAAAAA"))
        }
    }

    fun bind(item: UserInfo) {
        avatarView.loadImage(
            item.profilePicture,
            40.dpToPx(),
            40.dpToPx(),
            getCircleCropTransform()
        )
        nameView.text = item.nickName
        val spannableBuilder = SpannableBuilder()
        // Status 2 and 1 each have their own label, and every other value falls to the else label,
        // so the summary always starts with a status.
        when (item.onlineStatus) {
            2 -> spannableBuilder.appendText("[在线] ")
            1 -> spannableBuilder.appendText("[忙碌] ")
            else -> spannableBuilder.appendText("[离线] ")
        }
        // Zero and negative values are skipped as well as null: age 0 adds nothing, while age 25
        // adds "25" and its unit suffix.
        if (item.age != null && item.age > 0) spannableBuilder.appendText("${item.age}岁 ")
        if (item.height != null && item.height > 0) spannableBuilder.appendText(" ${item.height}cm ")
        if (item.memberDescribe != null && item.memberDescribe.isNotEmpty()) spannableBuilder.appendText(
            item.memberDescribe.toString()
        )
        infoView.text = spannableBuilder
        // The listener is set again on each bind, so a recycled row opens the user it now shows;
        // the id travels under the "userId" extra.
        itemView.setOnSingleClickListener { _ ->
            val intent = Intent(itemView.context, AtvUser2::class.java)
            intent.putExtra("userId", item.userId)
            startActivityFromTop(intent)
        }
    }
}
