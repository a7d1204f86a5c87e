/*
 * Shows one conversation row in a RecyclerView and sends taps to the matching screen. The child
 * views are looked up once, when the holder is built. bind then shows or hides them by the
 * conversation's targetId. The ids "-1" to "-4" pick fixed entries, each with its own avatar and
 * screen, and positive numeric ids are users whose portrait is loaded. A tap opens a screen and a
 * long press offers a pin toggle through showItemMenu. applyTheme picks the background from isTop
 * and the colours from ThemeManager.isThemeSwitchable(), and it runs at the end of bind and after
 * each tap.
 */
package melnovio.tenacity.tas.content.conversation

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import melnovio.tenacity.tas.content.AtvBestFriend
import melnovio.tenacity.tas.content.AtvCallHistory
import melnovio.tenacity.tas.content.AtvNoReplyYetUser
import melnovio.tenacity.tas.content.AtvSysMessage
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.util.ThemeManager

import com.xiaoxinrui.pingtai.R

import core.RtmSDK
import core.dpToPx
import core.formatRelativeTime
import core.getCircleCropTransform
import core.getColor
import core.getCustomerMemberId
import core.loadImage
import core.logDebug
import core.setOnSingleClickListener
import core.startActivityFromTop

import io.rong.imlib.model.Conversation

/**
 * The default rootView is inflated with attachToRoot false, so RecyclerView can attach it itself.
 * Any rootView passed in must contain every id looked up below, or construction fails on the
 * non-null properties.
 */
class ConversationViewHolder(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(
            R.layout.conversation_view_holder,
            parent, false
        )
) : RecyclerView.ViewHolder(rootView) {
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    private val avatarSystem: View = itemView.findViewById(R.id.avatarSystem)
    private val avatarBestFriend: View = itemView.findViewById(R.id.avatarBestFriend)
    private val avatarNoReplyYetUser: View = itemView.findViewById(R.id.avatarNoReplyYetUser)
    private val avatarCallHistory: View = itemView.findViewById(R.id.avatarCallHistory)
    private val flag: TextView = itemView.findViewById(R.id.flag)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val lastMessage: TextView = itemView.findViewById(R.id.lastMessage)
    /**
     * This id comes from the library's R class, not the app's, so it resolves only if the layout's
     * time view uses that id.
     */
    private val time: TextView = itemView.findViewById(io.rong.imlib.R.id.time)
    private val unreadCount: TextView = itemView.findViewById(R.id.unreadCount)
    private val itemLayout: View = itemView.findViewById(R.id.itemLayout)
    private val arrow: ImageView = itemView.findViewById(R.id.arrow)
    private val bestFriendLayout: View = itemView.findViewById(R.id.bestFriendLayout)
    private val noReplyYetUserText: TextView = itemView.findViewById(R.id.noReplyYetUserText)


    @SuppressLint("SetTextI18n")
    fun bind(item: Conversation) {
        logDebug {
            "ConversationViewHolder bind ${item.targetId} " +
                    "${item.conversationTitle} " +
                    "${item.latestMessage}"
        }

        // At most one of the four fixed avatars is visible, and an id outside "-1" to "-4" hides
        // all four.
        avatarSystem.isVisible = item.targetId == "-1"
        avatarBestFriend.isVisible = item.targetId == "-2"
        avatarNoReplyYetUser.isVisible = item.targetId == "-3"
        avatarCallHistory.isVisible = item.targetId == "-4"

        // For example, "123" parses to 123 and loads a 60dp circle portrait, while "-2" (parses to
        // -2) or a non-numeric id (null) hides the portrait.
        val uid = item.targetId.toIntOrNull()
        if (uid != null && uid > 0) {
            avatar.isVisible = true
            avatar.loadImage(
                item.portraitUrl,
                dpToPx(60),
                dpToPx(60),
                getCircleCropTransform()
            )
        } else {
            avatar.isVisible = false
        }

        flag.isVisible = item.targetId == "-1" || item.targetId == getCustomerMemberId()
        arrow.isVisible = item.targetId == "-2" || item.targetId == "-3" || item.targetId == "-4"
        // Rows with an arrow ("-2" to "-4") hide the message and time, while the "-1" row keeps
        // them.
        lastMessage.isVisible = !arrow.isVisible
        time.isVisible = !arrow.isVisible
        name.text = item.conversationTitle
        // A null latestMessage sets null text, which clears anything left on a recycled row.
        lastMessage.text = item.latestMessage?.run {
            RtmSDK.instance.getMessageSummary(this)
        }
        // An operationTime of 0 shows a blank time rather than a formatted one.
        time.text = if (item.operationTime == 0L) {
            ""
        } else {
            formatRelativeTime(item.operationTime)
        }
        item.unreadMessageCount.also {
            // For example, 150 shows "99+" and 7 shows "7", while 0 or below hides the badge.
            unreadCount.text = if (it > 99) "99+" else it.toString()
            unreadCount.isVisible = it > 0
        }
        bestFriendLayout.isVisible = item.targetId == "-2"
        noReplyYetUserText.isVisible = item.targetId == "-3"

        // The listeners are set again on every bind, so they always capture the item currently
        // bound and not one from an earlier use of the holder.
        itemView.setOnSingleClickListener {
            when (item.targetId) {
                "-1" -> {
                    startActivityFromTop(
                        Intent(
                            it.context,
                            AtvSysMessage::class.java
                        )
                    )
                }

                "-2" -> {
                    startActivityFromTop(
                        Intent(
                            it.context,
                            AtvBestFriend::class.java
                        )
                    )
                }

                "-3" -> {
                    startActivityFromTop(
                        Intent(
                            it.context,
                            AtvNoReplyYetUser::class.java
                        )
                    )
                }

                "-4" -> {
                    startActivityFromTop(
                        Intent(
                            it.context,
                            AtvCallHistory::class.java
                        )
                    )
                }

                else -> {
                    // Every id other than the four fixed ones ends here. The extra holds the
                    // parsed number, or null when targetId is not numeric.
                    val intent = Intent(it.context, AtvChat::class.java).apply {
                        putExtra("userId", item.targetId.toIntOrNull())
                    }
                    startActivityFromTop(intent)
                }
            }
            // The theme is applied again after starting the screen, using the current value of
            // isThemeSwitchable().
            applyTheme(item, ThemeManager.isThemeSwitchable())
        }
        itemView.setOnLongClickListener {
            // Returning the menu's result (always true) consumes the long press.
            showItemMenu(item, this, it)
        }
        applyTheme(item, ThemeManager.isThemeSwitchable())
    }


    /**
     * isTop picks between two background resources in each theme, so pinned rows stand apart.
     * Every text colour and the arrow tint depend only on themeSwitchable.
     */
    fun applyTheme(item: Conversation, themeSwitchable: Boolean) {
        if (item.isTop) {
            itemLayout.setBackgroundResource(if (themeSwitchable) R.drawable.s_eeeeee else R.drawable.s_262626)
        } else {
            itemLayout.setBackgroundResource(if (themeSwitchable) R.drawable.s_ffffff else R.drawable.s_151515)
        }
        name.setTextColor(if (themeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        lastMessage.setTextColor(if (themeSwitchable) getColor("#566470") else getColor("#797979"))
        time.setTextColor(if (themeSwitchable) getColor("#566470") else getColor("#797979"))
        flag.setTextColor(if (themeSwitchable) getColor("#101418") else getColor("#E9E9E9"))
        flag.setBackgroundResource(if (themeSwitchable) R.drawable.z_f5f5f5_100 else R.drawable.z_333333_100)
        arrow.imageTintList = ColorStateList.valueOf(
            if (themeSwitchable) getColor("#101418") else getColor("#E9E9E9")
        )
    }

    companion object {
        /**
         * Only positive numeric ids get the sheet. Its label and the value sent to
         * setConversationToTop2 are both the inverse of the isTop value read when the sheet is
         * built.
         */
        fun showItemMenu(item: Conversation, viewHolder: ConversationViewHolder, it: View): Boolean {
            val targetId = item.targetId
            val uid = targetId.toIntOrNull()
            if (uid != null && uid > 0) {
                PopSheet.Builder(viewHolder.itemView.context)
                    .addItem(if (item.isTop) "取消置顶" else "置顶") { _, _ ->
                        RtmSDK.instance.setConversationToTop2(uid, !item.isTop)
                    }
                    .create()
                    .show()
            }
            // The method returns true even when no sheet is shown, so a long press on the fixed
            // rows is still consumed.
            return true
        }
    }
}
