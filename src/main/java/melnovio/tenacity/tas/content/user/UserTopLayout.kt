/*
 * Renders a user profile header from a UserInfo and wires its actions: report, chat, follow or
 * unfollow, and the following and follower lists. Once attached, it watches userInfoMap and
 * redraws through update whenever the entry for userId changes, and it watches ThemeManager.theme
 * to recolour texts and icon tints. update only sets views and installs click handlers, so it can
 * run repeatedly with fresh data. The follow button calls the API on the IO dispatcher, re-enables
 * itself on the main thread, and on success calls requestUserInfo for the same user.
 */
package melnovio.tenacity.tas.content.user

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.AtvReport
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.getViewLifecycleOwner
import core.loadImage
import core.loadImageSimple
import core.observeWithViewLifecycle
import core.ossImageUrl
import core.setOnSingleClickListener
import core.showImage
import core.startActivityFromTop
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserTopLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        // With attachToRoot true the inflated children become direct children of this layout,
        // which is what lets the lazy findViewById lookups below resolve against this.
        LayoutInflater.from(context).inflate(R.layout.unit_user_top, this, true)
    }

    /**
     * Key into userInfoMap; while it is null or missing from the map, the lookup yields null and
     * update returns without touching any view.
     */
    var userId: Int? = null
    /**
     * Each lookup runs on first access only, after init has already inflated the layout.
     */
    private val avatar: ImageView by lazy { findViewById(R.id.avatar) }
    private val menuChat: View by lazy { findViewById(R.id.menuChat) }
    private val menuFollow: View by lazy { findViewById(R.id.menuFollow) }
    private val followText: TextView by lazy { findViewById(R.id.followText) }
    private val followImage: ImageView by lazy { findViewById(R.id.followImage) }
    private val info: TextView by lazy { findViewById(R.id.info) }
    private val nickname: TextView by lazy { findViewById(R.id.nickname) }
    private val simpleInfo: View by lazy { findViewById(R.id.simpleInfo) }
    private val createTimeImage: ImageView by lazy { findViewById(R.id.createTimeImage) }
    private val createTime: TextView by lazy { findViewById(R.id.createTime) }
    private val ageImage: ImageView by lazy { findViewById(R.id.ageImage) }
    private val age: TextView by lazy { findViewById(R.id.age) }
    private val heightImage: ImageView by lazy { findViewById(R.id.heightImage) }
    private val heightText: TextView by lazy { findViewById(R.id.height) }
    private val moreInfo: TextView by lazy { findViewById(R.id.moreInfo) }
    private val followingCount: TextView by lazy { findViewById(R.id.followingCount) }
    private val followingCountText: TextView by lazy { findViewById(R.id.followingCountText) }
    private val followerCount: TextView by lazy { findViewById(R.id.followerCount) }
    private val followerCountText: TextView by lazy { findViewById(R.id.followerCountText) }
    private val topImage: ImageView by lazy { findViewById(R.id.topImage) }
    private val bottomLayout: View by lazy { findViewById(R.id.bottomLayout) }
    private val menuMore: View by lazy { findViewById(R.id.menuMore) }

    /**
     * A null argument leaves every view as it was, so stale data stays visible until a non-null
     * UserInfo arrives.
     */
    fun update(userInfo: UserInfo?) {
        if (userInfo == null) return
        avatar.loadImage(userInfo.profilePicture, 100.dpToPx, 100.dpToPx, getCircleCropTransform())
        nickname.text = userInfo.nickName
        info.text = "ID ${userInfo.roomNo}"
        // The detail row is shown if at least one of registration time, age or height is non-null
        // and non-zero; for example age 25 with the other two at 0 shows only "25岁" and hides the
        // time and height pairs.
        if ((userInfo.registerTime != null && userInfo.registerTime != 0L)
            || (userInfo.age != null && userInfo.age != 0)
            || (userInfo.height != null && userInfo.height != 0)
        ) {
            simpleInfo.isVisible = true
            bottomLayout.isVisible = true
            if (userInfo.registerTime != null && userInfo.registerTime != 0L) {
                createTimeImage.isVisible = true
                createTime.isVisible = true
                val sdf = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
                // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the Long
                // registerTime is formatted directly as year and month in the default time zone.
                val formatted = sdf.format(userInfo.registerTime)
                createTime.text = "$formatted 加入"
            } else {
                createTimeImage.isVisible = false
                createTime.isVisible = false
            }
            if (userInfo.age != null && userInfo.age != 0) {
                ageImage.isVisible = true
                age.isVisible = true
                age.text = "${userInfo.age}岁"
            } else {
                ageImage.isVisible = false
                age.isVisible = false
            }
            if (userInfo.height != null && userInfo.height != 0) {
                heightImage.isVisible = true
                heightText.isVisible = true
                heightText.text = "${userInfo.height}cm"
            } else {
                heightImage.isVisible = false
                heightText.isVisible = false
            }

            // Only the first entry of infoTopPhoto is used; an empty or null list passes a null
            // URL to ossImageUrl.
            val firstTopPhoto = userInfo.infoTopPhoto?.firstOrNull()
            val url = ossImageUrl(firstTopPhoto?.infoUrl, 0, 0, false)
            topImage.loadImageSimple(url)
            topImage.setOnSingleClickListener {
                // infoType 1 makes showImage treat the top media as a video; any other value, or
                // no photo, treats it as an image.
                val isVideo = firstTopPhoto?.infoType == 1
                topImage.showImage(url, isVideo)
            }
        } else {
            // This branch hides only simpleInfo; bottomLayout and topImage keep whatever state an
            // earlier update gave them.
            simpleInfo.isVisible = false
        }

        // Underline is added to the paint's existing flags, keeping the ones already set.
        moreInfo.paint.flags = moreInfo.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        moreInfo.setOnSingleClickListener {
        }

        // More, follow and chat are all hidden when the shown user's id equals getSelfId().
        menuMore.isVisible = userInfo.userId != getSelfId()
        menuMore.setOnSingleClickListener {
            val mContext = menuMore.context
            val builder = PopSheet.Builder(mContext)
            // The sheet's single item opens AtvReport with the user's id, name and avatar, and
            // reportSource 2.
            builder.addItem("举报") { _, _ ->
                var intent = Intent(menuMore.context, AtvReport::class.java)
                intent.putExtra("reportId", userInfo.userId)
                intent.putExtra("userName", userInfo.nickName)
                intent.putExtra("avatar", userInfo.profilePicture)
                intent.putExtra("reportSource", 2)
                startActivityFromTop(intent)
            }
            builder.create().show()
        }
        menuChat.setOnSingleClickListener {
            val intent = Intent(it.context, AtvChat::class.java)
            intent.putExtra("userId", userInfo.userId)
            startActivityFromTop(intent)
        }

        menuFollow.isVisible = userInfo.userId != getSelfId()
        menuChat.isVisible = userInfo.userId != getSelfId()
        // isFollowMember 1 means currently followed: the label and icon then offer unfollowing,
        // and any other value offers following.
        followText.text = if (userInfo.isFollowMember == 1) {
            "取关"
        } else {
            "关注"
        }
        followImage.setImageResource(
            if (userInfo.isFollowMember == 1) {
                R.mipmap.follow_delete
            } else {
                R.mipmap.follow_add
            }
        )
        // The button is disabled for the duration of the request so repeated taps cannot send
        // overlapping follow or unfollow calls.
        menuFollow.setOnSingleClickListener {
            menuFollow.isEnabled = false
            // The coroutine runs in the lifecycleScope of the view's lifecycle owner, so it is
            // tied to that owner rather than to this view.
            getViewLifecycleOwner(this@UserTopLayout).lifecycleScope.launch(Dispatchers.IO) {
                val rsp = processRequest {
                    // The choice between unfollowing and following uses the isFollowMember value
                    // captured by this update call.
                    if (userInfo.isFollowMember == 1) {
                        api.unfollowRoom(userInfo.userId)
                    } else {
                        api.followRoom(userInfo.userId)
                    }
                }
                rsp.onSuccess {
                    withContext(Dispatchers.Main) {
                        menuFollow.isEnabled = true
                    }
                    // This runs after the re-enable, still on the IO dispatcher; any refreshed
                    // data is expected to come back through userInfoMap into update.
                    requestUserInfo(userInfo.userId)
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        menuFollow.isEnabled = true
                    }
                }
            }
        }

        followingCount.text = userInfo.followNum.toString()
        followerCount.text = userInfo.fanNum.toString()
        // Both the count and its label open AtvUserRefUserList, keyed by roomNo rather than
        // userId, with refType selecting which list to show.
        val followingViews = arrayOf(followingCountText, followingCount)
        followingViews.forEach {
            it.setOnSingleClickListener {
                val mContext = context
                val intent = Intent(mContext, AtvUserRefUserList::class.java)
                intent.putExtra("roomNo", userInfo.roomNo)
                intent.putExtra("refType", "following")
                startActivityFromTop(intent)
            }
        }
        val followerViews = arrayOf(followerCountText, followerCount)
        followerViews.forEach {
            it.setOnSingleClickListener {
                val mContext = context
                val intent = Intent(mContext, AtvUserRefUserList::class.java)
                intent.putExtra("roomNo", userInfo.roomNo)
                intent.putExtra("refType", "follower")
                startActivityFromTop(intent)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor preview, where the observed sources and lifecycle owners
        // are not set up.
        if (isInEditMode) return
        // Each change to the map redraws with the entry for the current userId, so update need not
        // be called by hand once the view is attached.
        userInfoMap.observeWithViewLifecycle(this) { map ->
            update(map[userId])
        }
        // The theme value is a boolean: true selects the dark text colours and grey icon tints,
        // false selects white and light grey.
        ThemeManager.theme.observe(getViewLifecycleOwner(this)) {
            nickname.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            info.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            createTime.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            age.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            heightText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            createTimeImage.setImageTintList(ColorStateList.valueOf(if (it) getColor("#566470") else getColor("#FFFFFF")))
            ageImage.setImageTintList(ColorStateList.valueOf(if (it) getColor("#566470") else getColor("#FFFFFF")))
            heightImage.setImageTintList(ColorStateList.valueOf(if (it) getColor("#566470") else getColor("#FFFFFF")))
            followingCount.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            followingCountText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            followerCount.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            followerCountText.setTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
        }
    }
}
