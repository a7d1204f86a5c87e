/*
 * Renders one comment row: avatar, nickname followed by a relative time, the comment text, and a
 * menu shown only on the user's own comments. Clicking the row sends "reply" and the menu's delete
 * item sends "deleteComment", each with the FeedCommentInfo, through the callback that
 * FeedDetailAdapter provides. Tapping the avatar opens AtvUser2 with the commenter's memberId.
 * Colors come from a ThemeManager observer registered once per holder at construction, not at
 * bind.
 */
package melnovio.tenacity.tas.content.feed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.FeedCommentInfo
import melnovio.tenacity.util.PagingItemInfo
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatRelativeDate
import core.getCircleCropTransform
import core.getColor
import core.getViewLifecycleOwner
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

class FeedDetailCommentViewHolder(
    parent: ViewGroup,
    val callback: (String, Any?) -> Unit,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.unit_feed_detail_comment, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    val avatarView: ImageView = rootView.findViewById(R.id.avatar)
    val nameView: TextView = rootView.findViewById(io.rong.imlib.R.id.title)
    val menuView: ImageView = rootView.findViewById(R.id.menus)
    val contentView: TextView = rootView.findViewById(R.id.content)
    val underlineView: View = rootView.findViewById(R.id.underline)

    /**
     * Registered against the lifecycle owner resolved from avatarView. Every holder repaints on
     * each theme change: true applies one palette and false the other.
     */
    init {
        // Switch colors whenever the theme changes
        ThemeManager.getTheme().observe(avatarView.getViewLifecycleOwner()) {
            if (it) {
                avatarView.setBackgroundResource(R.drawable.z_f5f5f5_oval)
                nameView.setTextColor("#566470".getColor())
                contentView.setTextColor("#101418".getColor())
                underlineView.setBackgroundColor("#d7dde2".getColor())
            } else {
                avatarView.setBackgroundResource(R.drawable.z_999999_oval)
                nameView.setTextColor("#AAAAAA".getColor())
                contentView.setTextColor("#FFFFFF".getColor())
                underlineView.setBackgroundColor("#444444".getColor())
            }
        }
    }

    fun bind(data: PagingItemInfo) {
        // Any other payload returns early, so the row keeps the previous item's text and
        // listeners.
        val info = data.data as? FeedCommentInfo ?: return
        // Listeners are replaced on every bind so a recycled holder captures the current info, not
        // the one it showed before.
        itemView.setOnSingleClickListener {
            callback("reply", info)
        }
        avatarView.setOnSingleClickListener { view ->
            Intent(view.context, AtvUser2::class.java).apply {
                putExtra("userId", info.memberId)
            }.startActivityFromTop()
        }
        avatarView.loadImage(info.profilePicture, 40.dpToPx(), 40.dpToPx(), getCircleCropTransform())
        // For example, a nickname followed by a space and the formatted relative time appears in
        // one text.
        nameView.text = SpannableBuilder()
            .append(info.commentMemberNickName)
            .append(" ")
            .append(info.createTime.formatRelativeDate())
        contentView.text = info.commentContent

        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the menu showing on another member's comment.
        if (info.memberId == getSelfId()) {
            menuView.visibility = View.VISIBLE
        } else {
            menuView.visibility = View.GONE
        }
        // The listener is attached even when the menu is GONE; the sheet has a single item, which
        // reports deleteComment.
        menuView.setOnSingleClickListener {
            PopSheet.Builder(itemView.context)
                .addItem("删除") { _, _ ->
                    callback("deleteComment", info)
                }
                .create().show()
        }
    }
}
