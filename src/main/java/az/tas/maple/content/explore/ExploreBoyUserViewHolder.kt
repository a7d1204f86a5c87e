/*
 * Shows one explore-list user: avatar, styled name, a one-line summary, and say-hello and chat
 * actions. A row tap opens User2Activity and the chat action opens ChatActivity, both with the
 * user id. Say-hello is not handled here but reported through the callback the adapter supplies.
 */
package az.tas.maple.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.content.user.User2Activity
import az.tas.maple.model.UserInfo
import az.tas.maple.ui.SpanBuilder
import az.tas.maple.userNameSpan
import com.xiaoxinrui.pingtai.R
import core.dp
import core.loadImage
import core.onClick
import core.startActivity
import core.toTimeAgo

class ExploreBoyUserViewHolder(parent: ViewGroup,val callback : (String, Any?) -> Unit,
                               itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.explore_boy_user_view_holder, parent, false)) :
    RecyclerView.ViewHolder(itemView) {
    val avatar : ImageView = itemView.findViewById(R.id.avatar)
    val name : TextView = itemView.findViewById(R.id.name)
    val info : TextView = itemView.findViewById(io.rong.imlib.R.id.info)
    val menuSayHello : View = itemView.findViewById(R.id.menuSayHello)
    val menuChat : View = itemView.findViewById(R.id.menuChat)

    fun bind(item: UserInfo) {
        menuSayHello.tag = item.userId
        avatar.loadImage(item.profilePicture, dp(40), dp(40))
        name.text = item.userNameSpan()
        // Only the first online cue that applies is added: online status 1, else onlineTimeAgo as
        // a duration, else the time elapsed since lastOnlineTime. For example, a lastOnlineTime
        // ten minutes ago gives a ten-minute duration to toTimeAgo.
        val b = SpanBuilder()
        if (item.onlineStatus == 1) {
            b.append("[在线] ")
        } else if (item.onlineTimeAgo != null) {
            b.append(item.onlineTimeAgo.toTimeAgo() + " ")
        } else if (item.lastOnlineTime != null) {
            b.append((System.currentTimeMillis() - (item.lastOnlineTime)).toTimeAgo() + " ")
        }
        // Age and height appear only when positive. Each piece carries its own spaces, so age 25
        // and height 170 give the age text, two spaces, then "170cm".
        if (item.age != null && item.age > 0) {
            b.append(item.age.toString() + "岁 ")
        }
        if (item.height != null && item.height > 0) {
            b.append(" " + item.height + "cm ")
        }
        if (item.memberDescribe != null && item.memberDescribe.length > 0) {
            b.append(item.memberDescribe.toString())
        }
        info.text = b
        itemView.onClick {
            val intent = Intent(itemView.context, User2Activity::class.java)
            intent.putExtra("userId", item.userId)
            startActivity(intent)
        }
        // The button shows only while chatUpStatus is 0. Visibility is set on every bind so a
        // recycled row never keeps the previous user's state.
        menuSayHello.visibility = if (item.chatUpStatus == 0) View.VISIBLE else View.GONE
        menuSayHello.onClick {
            // The adapter forwards this event key and the user id unchanged to its external
            // callback.
            callback("sayHelloByGirl", item.userId)
        }
        menuChat.onClick {
            val intent = Intent(itemView.context, ChatActivity::class.java)
            intent.putExtra("userId", item.userId)
            startActivity(intent)
        }
    }

}
