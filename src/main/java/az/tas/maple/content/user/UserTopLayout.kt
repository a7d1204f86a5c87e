/*
 * Shows the profile header for one user: avatar, nickname, room number, optional join date, age
 * and height, top photo, follow counts, and chat and follow buttons. The owner calls setUserId,
 * and when the view is attached it observes the shared user info map and redraws through update
 * each time the map emits. update fills every view from one UserInfo and sets click handlers that
 * capture that object. A follow tap sends a follow or unfollow request and then asks for that
 * user's info again.
 */
package az.tas.maple.content.user

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import az.tas.maple.getApi
import az.tas.maple.getSelfId
import az.tas.maple.getSelfInfo
import az.tas.maple.userNameSpan
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.hc.h
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.D8
import com.xiaoxinrui.pingtai.R
import core.colorOf
import core.defaultTransformation
import core.dp
import core.lifecycleOwner
import core.loadImage
import core.loadUrl
import core.observeIn
import core.onClick
import core.showToast
import core.start
import core.toOssUrl
import core.viewMedia
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用户 Top 信息视图
 */
class UserTopLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Inflation must come first, because every lazy view field below calls findViewById on this
     * layout the first time it is read.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.user_top_layout, this, true)
    }

    private val avatar by lazy { findViewById<ImageView>(R.id.avatar) }
    private val menuChat by lazy { findViewById<View>(R.id.menuChat) }
    private val menuFollow by lazy { findViewById<View>(R.id.menuFollow) }
    private val followText by lazy { findViewById<TextView>(R.id.followText) }
    private val followImage by lazy { findViewById<ImageView>(R.id.followImage) }
    /**
     * This id comes from a library's R class rather than the app's, so user_top_layout must
     * contain a view with that id, or later text assignments on info will fail.
     */
    private val info by lazy { findViewById<TextView>(io.rong.imlib.R.id.info) }
    private val nickname by lazy { findViewById<TextView>(R.id.nickname) }
    private val simpleInfo by lazy { findViewById<View>(R.id.simpleInfo) }
    private val createTimeImage by lazy { findViewById<ImageView>(R.id.createTimeImage) }
    private val createTime by lazy { findViewById<TextView>(R.id.createTime) }
    private val ageImage by lazy { findViewById<ImageView>(R.id.ageImage) }
    private val age by lazy { findViewById<TextView>(R.id.age) }
    private val heightImage by lazy { findViewById<ImageView>(R.id.heightImage) }
    private val height by lazy { findViewById<TextView>(R.id.height) }
    private val moreInfo by lazy { findViewById<TextView>(R.id.moreInfo) }
    private val followingCount by lazy { findViewById<TextView>(R.id.followingCount) }
    private val followingCountText by lazy { findViewById<TextView>(R.id.followingCountText) }
    private val followerCount by lazy { findViewById<TextView>(R.id.followerCount) }
    private val followerCountText by lazy { findViewById<TextView>(R.id.followerCountText) }
    private val topImage by lazy { findViewById<ImageView>(R.id.topImage) }
    private val bottomLayout by lazy { findViewById<View>(R.id.bottomLayout) }


    // 当前展示的用户 id，用于从用户信息表中取出对应数据
    private var userId: Int? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout preview, this skips the map observer and the colour setup.
        if (isInEditMode) return
        // The lookup uses the current userId, and update returns on null, so nothing is drawn
        // until the map holds an entry for that id.
        getUserInfoMap().observeIn(this) { userInfoMap ->
            update(userInfoMap[userId])
        }

        nickname.setTextColor(colorOf("#333333"))
        info.setTextColor(colorOf("#A5A5A5"))
        createTime.setTextColor(colorOf("#A5A5A5"))
        age.setTextColor(colorOf("#A5A5A5"))
        height.setTextColor(colorOf("#A5A5A5"))
        followingCount.setTextColor(colorOf("#333333"))
        followingCountText.setTextColor(colorOf("#A5A5A5"))
        followerCount.setTextColor(colorOf("#333333"))
        followerCountText.setTextColor(colorOf("#A5A5A5"))
    }

    /**
     * Redraws everything from info1 and sets the click handlers again, so each handler works on
     * the info1 of the most recent call.
     */
    fun update(info1: UserInfo?) {
        info1 ?: return
        avatar.loadImage(
            info1.profilePicture,
            100.dp,
            100.dp,
            defaultTransformation()
        )

        nickname.text = info1.userNameSpan()
        // The visible ID is roomNo, not userId.
        info.text = "ID " + (info1.roomNo)

        val registerTime = info1.registerTime
        // Example: registerTime 0, age 0 and height null give true, so simpleInfo is hidden. Any
        // single nonzero value gives false. The else branch does not touch bottomLayout, so it
        // keeps its last visibility.
        val emptySimipleInfo = (registerTime == null || registerTime == 0L) &&
                (info1.age == null || info1.age == 0) &&
                (info1.height == null || info1.height == 0)

        if (!emptySimipleInfo) {
            simpleInfo.visibility = View.VISIBLE

            // 底部信息部分
            bottomLayout.visibility = View.VISIBLE
            if (registerTime == null || registerTime == 0L) {
                createTimeImage.visibility = View.GONE
                createTime.visibility = View.GONE
            } else {
                createTimeImage.visibility = View.VISIBLE
                createTime.visibility = View.VISIBLE
                // The register time is formatted as epoch milliseconds into year and month. The
                // non-null local was checked above.
                val s = SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(info1.registerTime)
                createTime.text = "$s 加入"
            }
            // Each field hides both its icon and its text on null or zero. With age 25 and the
            // other two empty, only the age row shows, as "25岁".
            if (info1.age == null || info1.age == 0) {
                ageImage.visibility = View.GONE
                age.visibility = View.GONE
            } else {
                ageImage.visibility = View.VISIBLE
                age.visibility = View.VISIBLE
                age.text = "${info1.age}岁"
            }

            if (info1.height == null || info1.height == 0) {
                heightImage.visibility = View.GONE
                height.visibility = View.GONE
            } else {
                heightImage.visibility = View.VISIBLE
                height.visibility = View.VISIBLE
                height.text = "${info1.height}cm"
            }

            // 加载UserInfoTop
            val topInfo = info1.infoTopPhoto?.lastOrNull()
            // When infoTopPhoto is null or empty, topInfo is null and the null infoUrl is passed
            // to toOssUrl unchanged.
            val url = topInfo?.infoUrl.toOssUrl(0, 0, false)
            topImage.loadUrl(url)
            topImage.onClick {
                // The flag passed is true only when the last photo's infoType is 1.
                topImage.viewMedia(url, topInfo?.infoType == 1)
            }
        } else {
            simpleInfo.visibility = View.GONE
        }

        // 查看详情
        moreInfo.paint.flags = moreInfo.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        moreInfo.onClick {
        }

        // 私聊
        menuChat.onClick { view ->
            if (getSelfInfo()?.gender == info1.gender) {
                "还是找个异性聊吧".showToast()
            } else {
                // A chat is opened only when the genders differ. Otherwise a toast is shown.
                val intent = Intent(view.context, ChatActivity::class.java)
                intent.putExtra("userId", info1.userId)
                intent.start()
            }
        }

        // 关注/取关
        menuFollow.visibility =
            if (getSelfId().let { it == null || info1.userId != it }) View.VISIBLE else View.GONE
        // The follow and chat buttons are hidden only when the viewer's own id equals this user's
        // id. They stay visible when there is no own id.
        menuChat.visibility =
            if (getSelfId().let { it == null || info1.userId != it }) View.VISIBLE else View.GONE



        // isFollowMember 1 means the label is already 取关 with the delete icon. Any other value
        // shows 关注.
        followText.text = if (info1.isFollowMember == 1) "取关" else "关注"
        followImage.setImageResource(if (info1.isFollowMember == 1) R.mipmap.follow_delete else R.mipmap.follow_add)
        menuFollow.onClick {
            // The button stays disabled until the request finishes, so repeated taps cannot send
            // duplicate requests.
            menuFollow.isEnabled = false
            // The request runs in a coroutine from D8.q9 for this view's lifecycle owner. Button
            // changes are made inside withContext(h.mM()).
            D8.q9(lifecycleOwner()).launch(h.g1()) {
                val result = processRequest {
                    // The captured isFollowMember chooses between follow and unfollow. It is not
                    // changed here, so the label only flips when update is called with fresh info.
                    if (info1.isFollowMember != 1) {
                        getApi().follow(info1.userId)
                    } else {
                        getApi().unfollow(info1.userId)
                    }
                }
                result.onSuccess {
                    withContext(h.mM()) { menuFollow.isEnabled = true }
                    // After success, the user's info is requested again. On failure, the button is
                    // only re-enabled.
                    requestUserInfo(info1.userId)
                }.onFailure {
                    withContext(h.mM()) { menuFollow.isEnabled = true }
                }
            }
        }

        followingCount.text = info1.followNum.toString()
        followerCount.text = info1.fanNum.toString()

        // The number and its label open the same following list, keyed by roomNo rather than
        // userId.
        arrayOf(followingCountText, followingCount).forEach {
            it.onClick {
                val intent = Intent(context, UserRefUserListActivity::class.java)
                intent.putExtra("roomNo", info1.roomNo)
                intent.putExtra("refType", "following")
                intent.start()
            }
        }

        // This is the same setup as above, but with refType "follower".
        arrayOf(followerCountText, followerCount).forEach {
            it.onClick {
                val intent = Intent(context, UserRefUserListActivity::class.java)
                intent.putExtra("roomNo", info1.roomNo)
                intent.putExtra("refType", "follower")
                intent.start()
            }
        }


    }

    /**
     * Only stores the id and does not redraw. The view refreshes on the next map emission that has
     * an entry for the id.
     */
    fun setUserId(i: Int) {
        userId = i
    }
}
