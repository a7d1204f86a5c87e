/*
 * Binds a UserInfo into the shorter variant of the two-column explore card. It sizes the avatar
 * from the screen width, then fills in the nickname, age and height, per-minute video price and
 * online status. Tapping the card opens AtvUser2 with the user's id, and tapping sayVideoLayout
 * sends "sayVideoByBoy" with the id to the constructor callback. It inflates the same layout as
 * ExploreGirlViewHolder and differs only in card height.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.toUserNickname
import melnovio.tenacity.tas.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getScreenWidth
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

class ExploreGirlShortViewHolder(
    parent: ViewGroup,
    private val callback: (String, Any) -> Unit,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.explore_girl_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)
    private val nameView: TextView = rootView.findViewById(R.id.name)
    private val infoView: TextView = rootView.findViewById(io.rong.imlib.R.id.info)
    private val videoPriceView: TextView = rootView.findViewById(R.id.info2)
    private val sayVideoLayout = rootView.findViewById<View>(R.id.sayVideoLayout)
    private val onlineStatusLayout = rootView.findViewById<View>(R.id.onlineStatusLayout)
    private val onlineStatusText = rootView.findViewById<TextView>(R.id.onlineStatus)
    private val onlineStatusImage = rootView.findViewById<ImageView>(R.id.onlineStatusImage)
    fun bindItem(item: UserInfo) {
        // Two columns share the screen width minus 28dp. For example, a 1080 px screen where 28dp
        // is 84 px gives (1080 - 84) / 2 = 498 px per card.
        val width = (getScreenWidth() - 28.dpToPx) / 2
        // Short variant: card height reduced by 15%
        val height: Int = (width / 0.718f - 0.15f * (width / 0.718f)).toInt()
        // Layout params are set before loading, so the view and the image request use the same
        // size.
        avatarView.updateLayoutParams<ViewGroup.LayoutParams> {
            this.width = width
            this.height = height
        }
        avatarView.loadImage(
            url = item.profilePicture,
            width = width,
            height = height
        )
        nameView.text = item.toUserNickname()
        // The info line is hidden when age and height are both null or not positive, which matches
        // the builder below producing empty text.
        infoView.isVisible = (item.age ?: 0) > 0 || (item.height ?: 0) > 0
        val builder = SpannableBuilder()
        item.age?.let {
            if (it > 0) builder.appendText("${it}岁 ")
        }
        item.height?.let {
            if (it > 0) builder.appendText("${it}cm")
        }
        infoView.text = builder
        // videoPrice must be non-null here, since !! throws on null. A price of zero hides the
        // label, but its text is still set.
        videoPriceView.isVisible = item.videoPrice!! > 0
        videoPriceView.text = "视频${item.videoPrice!!}钻石/分钟"
        itemView.setOnSingleClickListener {
            val intent = Intent(itemView.context, AtvUser2::class.java)
            intent.putExtra("userId", item.userId)
            startActivityFromTop(intent)
        }
        sayVideoLayout.setOnSingleClickListener {
            callback("sayVideoByBoy", item.userId)
        }
        // The status block is always shown. Status 1 maps to busy with a yellow dot, 2 to free
        // with a green dot, and any other value or null to offline with a gray dot. The text and
        // the icon use the same mapping.
        onlineStatusLayout.isVisible = true
        onlineStatusText.text = when (item.onlineStatus) {
            1 -> "忙碌"
            2 -> "空闲"
            else -> "离线"
        }
        onlineStatusImage.setImageResource(
            when (item.onlineStatus) {
                1 -> R.drawable.z_online_yellow_oval
                2 -> R.drawable.z_online_green_oval
                else -> R.drawable.z_online_gray_oval
            }
        )
    }
}
