/*
 * Holds one user card in a RecyclerView. It inflates its own layout unless a root view is passed
 * in, and it looks up each child view once. bind() fills those views from a UserInfo. Tapping the
 * card opens User2Activity with the user id. The video and hello buttons pass the user id to the
 * owner through callback, tagged with a fixed action string. Each call to bind() sets every click
 * listener again, so a recycled holder always acts on the item bound last.
 */
package az.tas.maple.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.user.User2Activity
import az.tas.maple.model.UserInfo
import az.tas.maple.ui.SpanBuilder
import az.tas.maple.userNameSpan
import com.xiaoxinrui.pingtai.R
import core.launch
import core.loadImage
import core.onClick
import core.screenWidth

/**
 * The callback receives an action string and a payload. In this class the payload is always the
 * item's userId.
 */
class ExploreGirlViewHolder(
    parent: ViewGroup,
    private val callback: (String, Any?) -> Unit,
    rootView: View =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.explore_girl_view_holder, parent, false),
) : RecyclerView.ViewHolder(rootView) {

    private val avatarView = rootView.findViewById<ImageView>(R.id.avatar)
    private val nameView = rootView.findViewById<TextView>(R.id.name)
    private val infoView = rootView.findViewById<TextView>(io.rong.imlib.R.id.info)
    private val info2View = rootView.findViewById<TextView>(R.id.info2)
    private val sayVideoLayout = rootView.findViewById<View>(R.id.sayVideoLayout)
    private val onlineStatusLayout: View = rootView.findViewById(R.id.onlineStatusLayout)
    private val onlineStatusText: TextView = rootView.findViewById(R.id.onlineStatus)
    private val onlineStatusImage: ImageView = rootView.findViewById(R.id.onlineStatusImage)

    private val sayHelloLayout = rootView.findViewById<View>(R.id.sayHelloLayout)


    fun bind(item: UserInfo) {
        // The avatar loads as a square half the screen wide. On a 1080px-wide screen it is 540 by
        // 540.
        val width = screenWidth() / 2
        avatarView.loadImage(item.profilePicture, width, width)

        nameView.text = item.userNameSpan

        // A null, zero or negative age hides the line. An age of 25 shows "25岁 ".
        infoView.isVisible = item.age?.let { it > 0 } ?: false
        infoView.text = SpanBuilder().apply {
            item.age?.takeIf { it > 0 }?.let { appendText("${it}岁 ") }
        }
        // A null or empty job hides the second info line.
        info2View.isVisible = item.job?.isNotEmpty() ?: false
        info2View.text = item.job

        itemView.onClick {
            Intent(itemView.context, User2Activity::class.java).apply {
                putExtra("userId", item.userId)
            }.launch()
        }

        sayVideoLayout.onClick {
            callback("sayVideoByBoy", item.userId)
        }

        // The status row is made visible again on every bind.
        onlineStatusLayout.isVisible = true
        // An onlineStatus of 1 or 2 picks its own text here and its own yellow or green oval
        // below. Null or any other value falls back to the third text and the gray oval.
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
            },
        )
        sayHelloLayout.onClick {
            callback("sayHelloByBoy", item.userId)
        }
    }
}
