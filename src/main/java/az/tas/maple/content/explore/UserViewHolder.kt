/*
 * Binds one UserInfo into a row with an avatar, a styled name and a single info line, and opens
 * the user's profile screen on tap. By default the constructor inflates the row layout against the
 * parent without attaching it. The background and text colours are fixed once in init, and bind
 * rebuilds the text and click handler for each item.
 */
package az.tas.maple.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.user.User2Activity
import az.tas.maple.model.UserInfo
import az.tas.maple.text.SpanBuilder
import az.tas.maple.userNameSpan
import com.xiaoxinrui.pingtai.R
import core.avatarOptions
import core.colorOf
import core.dp
import core.formatTimeAgo
import core.launchActivity
import core.loadImage
import core.onClick

class UserViewHolder(parent: ViewGroup,
                     rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.user_view_holder, parent, false))
    : RecyclerView.ViewHolder(rootView) {

    val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    val nameView: TextView = itemView.findViewById(R.id.name)
    val infoView: TextView = itemView.findViewById(io.rong.imlib.R.id.info)

    init {
        itemView.setBackgroundResource(R.drawable.s_ffffff)
        nameView.setTextColor(colorOf("#333333"))
        infoView.setTextColor(colorOf("#A5A5A5"))
    }

    fun bind(item: UserInfo) {
        avatarView.loadImage(item.profilePicture, dp(40), dp(40), avatarOptions())
        nameView.setText(item.userNameSpan)

        // Presence comes first, in priority order: onlineStatus 1 adds a fixed label, otherwise
        // onlineTimeAgo is formatted directly, and otherwise the elapsed time since lastOnlineTime
        // is formatted. For example, a lastOnlineTime 60000 ms ago passes 60000. If none are set,
        // there is no presence text.
        val spanBuilder = SpanBuilder()
        if (item.onlineStatus == 1) {
            spanBuilder.add("[在线] ")
        } else {
            if (item.onlineTimeAgo != null) {
                spanBuilder.add("${formatTimeAgo(item.onlineTimeAgo)} ")
            } else {
                if (item.lastOnlineTime != null) {
                    spanBuilder.add("${formatTimeAgo(System.currentTimeMillis()-item.lastOnlineTime!!)} ")
                }
            }
        }
        // Age and height are added only when positive, so null or zero is omitted. The height part
        // starts with its own space, so age followed by height leaves two spaces between them.
        if (item.age != null && item.age!! > 0) {
            spanBuilder.add("${item.age}岁 ")
        }
        if (item.height != null && item.height!! > 0) {
            spanBuilder.add(" ${item.height}cm ")
        }
        // The description is added last, only when non-empty, and without a trailing space.
        if (item.memberDescribe != null && item.memberDescribe!!.length > 0) {
            spanBuilder.add(item.memberDescribe.toString())
        }
        infoView.setText(spanBuilder)

        // The listener is replaced on every bind, so a recycled row opens the user it currently
        // shows.
        itemView.onClick {
            val intent = Intent(itemView.context, User2Activity::class.java)
            intent.putExtra("userId", item.userId)
            launchActivity(intent)
        }
    }

}
