/*
 * Binds one UserInfo into a list row with an avatar, a nickname, a one-line info summary and a
 * pair of say-hello views. Tapping the row opens AtvUser2 with the user's id. The two say-hello
 * views send different action keys plus the id to the constructor callback. The say-hello button's
 * tag holds the bound id. The row also observes the object returned by LoadingIndicator.get() and
 * compares each emitted value with that tag. Because holders are recycled, each bind unregisters
 * the previous observer before registering a new one.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.a1.LoadingIndicator
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.toUserNickname
import melnovio.tenacity.tas.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.formatOnlineStatus
import core.getColor
import core.getRoundedCorners8Transform
import core.getViewLifecycleOwner
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop

/**
 * The callback receives an action key and the user id. The default rootView inflates the row into
 * parent without attaching it, which RecyclerView requires.
 */
class ExploreBoyUserViewHolder(
    parent: ViewGroup,
    private val callback: (String, Any) -> Unit,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.explore_boy_user_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)
    private val nameView: TextView = rootView.findViewById(R.id.name)
    private val infoView: TextView = rootView.findViewById(io.rong.imlib.R.id.info)
    private val sayHelloMenu = rootView.findViewById<View>(R.id.menuSayHello)
    private val sayHelloCompletedMenu = rootView.findViewById<View>(R.id.menuSayHelloCompleted)
    /**
     * Holds the observer from the most recent bind, so the next bind of this recycled holder can
     * remove it instead of leaving several observers active.
     */
    private var sayHelloObserver: Observer<Any?>? = null
    fun bind(item: UserInfo) {
        // The observer reads this tag each time it fires, so it always compares against whichever
        // user is currently bound.
        sayHelloMenu.tag = item.userId
        avatarView.loadImage(
            url = item.profilePicture,
            width = 40.dpToPx,
            height = 40.dpToPx,
            transform = getRoundedCorners8Transform()
        )
        nameView.text = item.toUserNickname()
        val builder = SpannableBuilder()
        val onlineStatus: Int? = item.onlineStatus
        val onlineTimeAgo: Long? = item.onlineTimeAgo
        val lastOnlineTime: Long? = item.lastOnlineTime
        // Only the first available source is used: status 2 shows "[在线]", then the given offset,
        // then an offset computed from the last online timestamp. For example, a lastOnlineTime
        // 60000 ms before now is formatted as formatOnlineStatus(60000).
        if (onlineStatus == 2) {
            builder.appendText("[在线] ")
        } else if (onlineTimeAgo != null) {
            builder.appendText(formatOnlineStatus(onlineTimeAgo) + " ")
        } else if (lastOnlineTime != null) {
            builder.appendText(formatOnlineStatus(System.currentTimeMillis() - lastOnlineTime) + " ")
        }
        val age: Int? = item.age
        // Age and height of zero or below count as missing. For example, age 25 and height 170
        // give "25岁  170cm ", with two spaces because both pieces are padded.
        if (age != null && age > 0) builder.appendText("${age}岁 ")
        val height: Int? = item.height
        if (height != null && height > 0) builder.appendText(" ${height}cm ")
        val memberDescribe = item.memberDescribe
        // The member description comes last and has no trailing space. An empty or null
        // description adds nothing.
        if (memberDescribe != null && memberDescribe.isNotEmpty()) builder.appendText(memberDescribe)
        infoView.text = builder
        itemView.setOnSingleClickListener {
            val intent = Intent(itemView.context, AtvUser2::class.java)
            intent.putExtra("userId", item.userId)
            startActivityFromTop(intent)
        }
        val chatUpStatus: Int? = item.chatUpStatus
        // Only chatUpStatus 0 shows the say-hello button. Any other value, including null, shows
        // the completed view, so exactly one of the two is visible.
        sayHelloMenu.isVisible = chatUpStatus == 0
        sayHelloCompletedMenu.isVisible = chatUpStatus != 0
        sayHelloMenu.setOnSingleClickListener {
            callback("sayHelloByGirl", item.userId)
        }
        sayHelloCompletedMenu.setOnSingleClickListener {
            callback("sayHelloByGirl_sendMessage", item.userId)
        }
        // A switchable theme gives a light background with dark text. Otherwise the background is
        // dark and the text is light.
        val themeSwitchable = ThemeManager.isThemeSwitchable()
        itemView.setBackgroundResource(
            if (themeSwitchable) R.drawable.s_ffffff else R.drawable.s_151515
        )
        nameView.setTextColor((if (themeSwitchable) "#101418" else "#E9E9E9").getColor())
        infoView.setTextColor((if (themeSwitchable) "#566470" else "#797979").getColor())
        // Dim and disable the say-hello button when the emitted user id matches this item
        sayHelloObserver?.let { LoadingIndicator.get().removeObserver(it) }
        val observer = Observer<Any?> {
            // When the emitted value equals this row's user id, the button is disabled and faded
            // to 0.5 alpha. Any other value, including null, restores it.
            sayHelloMenu.isEnabled = it != sayHelloMenu.tag
            sayHelloMenu.alpha = if (it != sayHelloMenu.tag) 1.0f else 0.5f
        }
        sayHelloObserver = observer
        // The registration is tied to the view's lifecycle owner. Explicit removal happens only on
        // the next bind.
        LoadingIndicator.get().observe(itemView.getViewLifecycleOwner(), observer)
    }
}
