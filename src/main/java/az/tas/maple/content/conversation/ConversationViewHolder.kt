/*
 * Binds a Rong IM Conversation into one row of the conversation list. Negative target ids are
 * built-in entries that get a fixed icon, an arrow, and no preview or time, while positive numeric
 * ids show the peer's portrait. bind also attaches a tap handler that opens a dedicated screen or
 * ChatActivity, and a long-press sheet that pins or unpins through RtmSDK. Views are looked up
 * once in the constructor, so every state that bind touches must be reset on each call.
 */
package az.tas.maple.content.conversation

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.BestFriendActivity
import az.tas.maple.content.CallHistoryActivity
import az.tas.maple.content.NoReplyYetUserActivity
import az.tas.maple.content.PopSheet
import az.tas.maple.content.SysMessageActivity
import az.tas.maple.content.chat.ChatActivity
import com.xiaoxinrui.pingtai.R
import core.RtmSDK
import core.dp
import core.formatTime
import core.loadImage
import core.officialAccountId
import core.onClick
import core.startActivity
import io.rong.imlib.model.Conversation

class ConversationViewHolder(parent: ViewGroup,
                             itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.conversation_view_holder, parent, false)) :
    RecyclerView.ViewHolder(itemView) {

    val avatar : ImageView = itemView.findViewById(R.id.avatar)
    val avatarSystem : View = itemView.findViewById(R.id.avatarSystem)
    val avatarBestFriend : View = itemView.findViewById(R.id.avatarBestFriend)
    val avatarNoReplyYetUser : View = itemView.findViewById(R.id.avatarNoReplyYetUser)
    val avatarCallHistory : View = itemView.findViewById(R.id.avatarCallHistory)
    val flag : TextView = itemView.findViewById(R.id.flag)
    val name : TextView = itemView.findViewById(R.id.name)
    val lastMessage : TextView = itemView.findViewById(R.id.lastMessage)
    val time : TextView = itemView.findViewById(io.rong.imlib.R.id.time)
    val unreadCount : TextView = itemView.findViewById(R.id.unreadCount)
    val itemLayout : View = itemView.findViewById(R.id.itemLayout)
    val arrow : ImageView = itemView.findViewById(R.id.arrow)

    val bestFriendLayout : View = itemView.findViewById(R.id.bestFriendLayout)
    val noReplyYetUserText : TextView = itemView.findViewById(R.id.noReplyYetUserText)
    /**
     * Each view is set on every call, in both branches of each condition, because RecyclerView
     * reuses this holder for other conversations.
     */
    fun bind(item: Conversation) {
        // Target ids "-1".."-4" are built-in entries: system messages, best friends, no-reply users, call history
        avatarSystem.isVisible = item.targetId == "-1"
        avatarBestFriend.isVisible = item.targetId == "-2"
        avatarNoReplyYetUser.isVisible = item.targetId == "-3"
        avatarCallHistory.isVisible = item.targetId == "-4"
        // The parsed id decides whether the portrait shows: "-3" parses to -3 and a non-numeric id
        // parses to null, so both hide it, and only positive ids load a 60dp image.
        val id = item.targetId.toIntOrNull()
        if (id != null && id > 0) {
            avatar.isVisible = true
            avatar.loadImage(item.portraitUrl, dp(60), dp(60))
        } else {
            avatar.isVisible = false
        }
        // The flag marks the system entry and the conversation whose target id equals
        // officialAccountId().
        flag.isVisible = item.targetId == "-1" || item.targetId == officialAccountId()
        arrow.isVisible =
            (item.targetId=="-1"||item.targetId=="-2"||item.targetId=="-3"||item.targetId=="-4")
        // Built-in entries show the arrow in place of the message preview and the time.
        lastMessage.isVisible = !arrow.isVisible
        time.isVisible = !arrow.isVisible
        name.text = item.conversationTitle
        lastMessage.text = item.latestMessage?.let{ RtmSDK.instance.getMessageSummary(it) }
        // An operationTime of 0 shows an empty string rather than a formatted epoch time.
        time.text = if (item.operationTime==0L ) "" else formatTime(item.operationTime)
        val count = item.unreadMessageCount
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7". The badge is hidden at 0 or
        // below.
        unreadCount.text = if (count > 99) "99+" else count.toString()
        unreadCount.isVisible = count > 0
        bestFriendLayout.isVisible = item.targetId=="-2"
        noReplyYetUserText.isVisible = item.targetId=="-3"
        itemView.onClick {
            when (item.targetId) {
                "-1" -> {
                    startActivity(
                        Intent(
                            itemView.context,
                            SysMessageActivity::class.java
                        )
                    )
                }
                "-2" -> {
                    startActivity(
                        Intent(
                            itemView.context,
                            BestFriendActivity::class.java
                        )
                    )
                }
                "-3" -> {
                    startActivity(
                        Intent(
                            itemView.context,
                            NoReplyYetUserActivity::class.java
                        )
                    )
                }
                "-4" -> {
                    startActivity(
                        Intent(
                            itemView.context,
                            CallHistoryActivity::class.java
                        )
                    )
                }
                else -> {
                    // Every other target id lands here, numeric or not, including the official
                    // account. The id is passed as a parsed Int.
                    val intent = Intent(itemView.context, ChatActivity::class.java)
                    intent.putExtra("userId", item.targetId.toIntOrNull())
                    startActivity(intent)
                }
            }
        }
        // Only positive numeric ids get the pin sheet. Built-in entries get nothing, yet the
        // listener returns true, so the long press is always consumed.
        itemView.setOnLongClickListener {
            item.targetId.toIntOrNull()?.let { userId ->
                if (userId > 0)
                // The toggle uses the isTop value captured at bind time. This holder updates
                // nothing itself, so the label and background follow the new value only on the
                // next bind.
                PopSheet.Builder(itemView.context)
                    .addItem(if (item.isTop) "取消置顶" else "置顶") { dialog, which ->
                        RtmSDK.instance.setConversationTop(userId, !item.isTop)
                    }
                    .create().show()
            }
            true
        }

        // Pinned rows get a different background. Setting it on every bind keeps a recycled row
        // from showing the previous conversation's pin state.
        itemLayout.setBackgroundResource(if (item.isTop) R.drawable.s_eeeeee else R.drawable.s_ffffff)
    }
}
