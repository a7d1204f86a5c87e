/*
 * Shows a user's profile screen: a collapsing header with cover image and nickname, a horizontal
 * photo strip, three tabbed pages, and follow, chat, report and edit actions. onCreate wires the
 * views, registers observers on the shared userInfoMap and userPicturesState holders (both looked
 * up by user id), then fires requestUserInfo, requestUserVideos and requestUserPictures, so
 * results reach the screen through those observers rather than as return values. Each user-info
 * emission redraws the header and re-binds the menu, follow and chat handlers with that snapshot.
 * An app bar offset listener switches between two header styles through setCollapsedStyle, and
 * several colors depend on ThemeManager.isThemeSwitchable.
 */
package melnovio.tenacity.tas.content.user

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.buildNicknameSpan
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.userPicturesState
import melnovio.tenacity.tas.requestUserPictures
import melnovio.tenacity.tas.requestUserVideos
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.content.AtvReport
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.lifecycleScope
import core.SuperActivity
import core.dpToPx
import core.getActivityStack
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.hasNavigationBar
import core.loadImage
import core.logDebug
import core.setOnSingleClickListener
import core.showImage
import core.showTip
import core.startActivityFromTop
import core.getColor

class AtvUser2 : SuperActivity() {

    /**
     * Dark background plus two nearly transparent colors (alpha 01) that the status bar overrides
     * below return for light and dark mode.
     */
    private val darkColor = "#101418".getColor()
    private val transparentColor = "#01FFFFFF".getColor()
    private val darkTransparentColor = "#01151515".getColor()
    override val lightStatusBarColor: Int get() {
        return transparentColor
    }

    override val darkStatusBarColor: Int get() {
        return darkTransparentColor
    }

    override val darkBackgroundColor: Int get() {
        return darkColor
    }

    /**
     * Without a "userId" extra this is 0, and the page compares 0 against the current user id.
     */
    // Kept off the name getUserId(), which Context declares (hidden) on the platform.
    @get:JvmName("getIntentUserId")
    private val userId: Int by lazy { intent.getIntExtra("userId", 0) }
    /**
     * Carries a second copy of the nickname text; onCreate hides it, and setCollapsedStyle shows
     * it only when called with false.
     */
    private val loadingText: TextView by lazy { findViewById(R.id.loadingText) }
    private val closeButton: ImageView by lazy { findViewById(R.id.close) }
    private val statusBarView: ImageView by lazy { findViewById(R.id.sysStatusBar) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.viewPager2) }
    private val tabLayout: TabLayout by lazy { findViewById(R.id.tabLayout) }
    private val coverImage: ImageView by lazy { findViewById(R.id.cover) }
    private val nicknameText: TextView by lazy { findViewById(R.id.nickname) }
    private val photoList: RecyclerView by lazy { findViewById(R.id.photoList) }
    private val photoAdapter: PhotoAdapter by lazy { PhotoAdapter() }
    private val menusButton: ImageView by lazy { findViewById(R.id.menus) }
    private val appBarLayout: AppBarLayout by lazy { findViewById(R.id.appBarLayout) }
    private val hideView: View by lazy { findViewById(R.id.hide) }
    private val lineView: View by lazy { findViewById(R.id.line) }
    private val followText: TextView by lazy { findViewById(R.id.followText) }
    private val followImage: ImageView by lazy { findViewById(R.id.followImage) }
    private val menuFollow: View by lazy { findViewById(R.id.menuFollow) }
    private val menuChat: View by lazy { findViewById(R.id.menuChat) }
    private val onlineStatusLayout: View by lazy { findViewById(R.id.onlineStatusLayout) }
    private val onlineStatusText: TextView by lazy { findViewById(R.id.onlineStatus) }
    private val onlineStatusImage: ImageView by lazy { findViewById(R.id.onlineStatusImage) }
    private val menuIntimacy: View by lazy { findViewById(R.id.menuIntimacy) }
    private val intimacyText: TextView by lazy { findViewById(R.id.intimacyText) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "用户资料页面"
        setContentView(R.layout.activity_atv_user2)
        // Menus, chat and follow controls appear only when userId differs from getSelfId(), and
        // the edit button only when they match, so opening your own id shows edit and nothing
        // else.
        menusButton.visibility = if (userId != getSelfId()) View.VISIBLE else View.GONE
        menuChat.visibility = if (userId != getSelfId()) View.VISIBLE else View.GONE

        loadingText.visibility = View.GONE
        val editButton = findViewById<View>(R.id.edit)
        editButton.visibility = if (userId == getSelfId()) View.VISIBLE else View.GONE
        editButton.setOnSingleClickListener {
            startActivity(Intent(this, AtvUserEdit::class.java))
        }

        // Pads the spacer by the status bar height so the header controls start below the system
        // bar.
        statusBarView.setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        // Without a navigation bar the chat button is lifted by 20dp plus the status bar height;
        // otherwise the layout's own margin stays.
        if (!hasNavigationBar(this)) {
            Log.e(AtvUser2::class.java.simpleName, "is not gesture navigation")
            val params = menuChat.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = dpToPx(20) + getStatusBarHeightOrZero()
            menuChat.layoutParams = params
        }

        closeButton.setOnSingleClickListener {
            // Finishes whichever activity is last in getActivityStack(); with an empty stack
            // nothing happens.
            getActivityStack().lastOrNull()?.finish()
        }

        // Both are captured by the listener below: isShow keeps the expanded style from being
        // reapplied on every scroll step, and -1 marks the range as not yet read.
        var isShow = true
        var totalScrollRange = -1
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            if (totalScrollRange == -1) {
                // Read once on the first callback and kept from then on.
                totalScrollRange = appBarLayout.totalScrollRange
            }

            // verticalOffset runs from 0 down to -totalScrollRange, so the sum is 0 only when
            // fully collapsed; with a range of 600, an offset of -600 gives 0, while -599 gives 1
            // and takes the other branch.
            if (totalScrollRange + verticalOffset == 0) {
                logDebug { "AppBarLayout Collapsed" }
                setCollapsedStyle(false)
                isShow = true
            } else if (isShow) {
                logDebug { "AppBarLayout Expanded" }
                setCollapsedStyle(true)
                isShow = false
            }
        }

        photoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // No item animations run when the strip's contents change.
        photoList.itemAnimator = null
        photoList.adapter = photoAdapter

        // pagers
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {

            override fun getItemCount(): Int {
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                // Positions here must match the tab titles below: 1 is videos, 2 is the feed, and
                // 0 or anything else is the base profile.
                return when (position) {
                    1 -> UserVideosFragment.newInstance(userId)
                    2 -> UserFeedFragment.newInstance(userId)
                    else -> UserBaseFragment.newInstance(userId)
                }
            }
        }

        // The true argument keeps tabs refreshed when the pager adapter's data changes.
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            tab.text = when (position) {
                1 -> {
                    "视频"
                }

                2 -> {
                    "动态"
                }

                else -> {
                    "资料"
                }
            }
        }.attach()

        menuFollow.visibility = if (userId != getSelfId()) View.VISIBLE else View.GONE
        userInfoMap.observe(this) {
            // Nothing updates until the map holds an entry for this id, so the header stays in its
            // initial state while the request is pending.
            val userInfo = it[userId]
            if (null != userInfo) {
                nicknameText.text = buildNicknameSpan(userInfo.nickName, userInfo.vipFlag, userInfo.nobleLevel).apply {
                    // The room number is appended at 60% of the nickname's size.
                    appendSpans(
                        " (ID: ${userInfo.roomNo})",
                        listOf(RelativeSizeSpan(0.6f))
                    )
                }

                loadingText.text = buildNicknameSpan(userInfo.nickName, userInfo.vipFlag, userInfo.nobleLevel).apply {
                    appendSpans(
                        " (ID: ${userInfo.roomNo})",
                        listOf(RelativeSizeSpan(0.6f))
                    )
                }

                val windowWidth = getScreenWidth()
                // Height follows a 380:360 ratio of the screen width; a 1080px-wide screen loads
                // the cover at 1080 by 1140.
                val windowHeight = windowWidth * 380 / 360
                coverImage.loadImage(userInfo.profilePicture, windowWidth, windowHeight)

                // Called on every emission, so the follow and report handlers always act on the
                // latest isFollowMember and nickname.
                setupMenus(userInfo)
                val relation = userInfo.isFollowMember
                // An isFollowMember of 1 shows the unfollow label and follow_delete icon and
                // reveals the intimacy row; any other value shows the follow label and follow_add.
                followText.text = if (relation != 1) "关注" else "取关"
                followImage.setImageResource(if (relation != 1) R.mipmap.follow_add else R.mipmap.follow_delete)
                onlineStatusLayout.visibility = View.VISIBLE
                onlineStatusText.text = when (userInfo.onlineStatus) {
                    1 -> "忙碌"
                    2 -> "空闲"
                    else -> {
                        // Statuses other than 1 and 2 read as offline for others but idle for the
                        // viewer's own profile.
                        if (userInfo.userId != getSelfId()) "离线"
                        else "空闲"
                    }
                }

                onlineStatusImage.setImageResource(
                    when (userInfo.onlineStatus) {
                        1 -> R.drawable.z_online_yellow_oval
                        2 -> R.drawable.z_online_green_oval
                        else -> {
                            // The gray icon is used for every other status, including on the
                            // viewer's own profile where the text reads idle.
                            R.drawable.z_online_gray_oval
                        }
                    }
                )

                menuIntimacy.visibility = if (relation == 1) View.VISIBLE else View.GONE
                intimacyText.text = "  L${userInfo.intimacyLevel}亲密度  "
                menuChat.setOnSingleClickListener {
                    val current = loadSelfInfo()
                    // If loadSelfInfo returns null, null is compared with the user's gender, so
                    // the tip shows only when that gender is null too; otherwise differing genders
                    // open the chat.
                    if (current?.gender == userInfo.gender) {
                        showTip("还是找个异性聊吧")
                    } else {
                        startActivityFromTop(
                            Intent(this, AtvChat::class.java).apply {
                                putExtra("userId", userId)
                            }
                        )
                    }
                }
            }
        }

        userPicturesState.observe(this) {
            val userPhotos = it[userId]
            if (null != userPhotos) {
                // An empty list is still set, and then hides the strip.
                photoAdapter.setPhotos(userPhotos)
                photoList.visibility = if (userPhotos.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        // Sent after both observers exist, so the screen picks up each result as soon as it lands
        // in the shared state.
        requestUserInfo(userId)
        requestUserVideos(userId)
        requestUserPictures(userId)

        // A true value picks the light palette (white backgrounds, #101418 tints); false picks the
        // dark one.
        val themeSwitchable = ThemeManager.isThemeSwitchable()
        hideView.setBackgroundColor(if (themeSwitchable) "#FFFFFF".getColor() else "#151515".getColor())
        menusButton.imageTintList = ColorStateList.valueOf(if (themeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        tabLayout.setSelectedTabIndicatorColor(if (themeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        tabLayout.setTabTextColors("#566470".getColor(), if (themeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        tabLayout.setBackgroundColor(if (themeSwitchable) "#FFFFFF".getColor() else "#101418".getColor())
        lineView.setBackgroundResource(if (themeSwitchable) R.drawable.z_ffffff_15_top else R.drawable.z_101418_15_top)
    }

    private fun setupMenus(userInfo: UserInfo) {
        // The sheet has a single report item, which passes the user's id, nickname and avatar to
        // AtvReport.
        menusButton.setOnSingleClickListener {
            val builder = PopSheet.Builder(it.context)
            builder.addItem("举报") { _, _ ->
                startActivityFromTop(
                    Intent(it.context, AtvReport::class.java).apply {
                        putExtra("reportId", userInfo.userId)
                        putExtra("userName", userInfo.nickName)
                        putExtra("avatar", userInfo.profilePicture)
                        putExtra("reportSource", 2)
                    }
                )
            }
            builder.create().show()
        }

        menuFollow.setOnSingleClickListener {
            // Disabled until the request finishes either way, so repeated taps cannot send
            // overlapping follow or unfollow calls.
            menuFollow.isEnabled = false
            lifecycleScope.launch(Dispatchers.IO) {
                val relation = processRequest {
                    // The call toggles: a current relation of 1 unfollows, any other value
                    // follows.
                    if (userInfo.isFollowMember != 1) {
                        api.followRoom(userInfo.userId)
                    } else {
                        api.unfollowRoom(userInfo.userId)
                    }
                }

                relation.onSuccess {
                    // The coroutine runs on Dispatchers.IO, so view changes switch to Main
                    // first.
                    withContext(Dispatchers.Main) {
                        menuFollow.isEnabled = true
                    }
                    // Refetching user info updates userInfoMap, whose observer then redraws the
                    // follow label, icon and intimacy row.
                    requestUserInfo(userInfo.userId)
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        menuFollow.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Called with false when the bar is fully collapsed and true on the first offset after leaving
     * that state; true fades hideView out, hides the nickname copy and tints the buttons #E9E9E9,
     * while false fades hideView in, shows the nickname and uses theme-dependent tints.
     */
    private fun setCollapsedStyle(expanded: Boolean) {
        hideView.apply {
            // Cancelling first stops a running fade from overriding the new target when the state
            // flips quickly.
            animate().cancel()
            animate().alpha(if (expanded) 0f else 1f).start()
        }

        loadingText.setTextColor(
            if (expanded) "#E9E9E9".getColor() else if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor()
        )
        loadingText.visibility = if (expanded) View.GONE else View.VISIBLE
        closeButton.imageTintList = ColorStateList.valueOf(
            if (expanded) "#E9E9E9".getColor() else if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor()
        )
        menusButton.imageTintList = ColorStateList.valueOf(
            if (expanded) "#E9E9E9".getColor() else if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor()
        )
        // With the light theme both branches give white; with the dark one, true gives #101418 and
        // false gives #151515.
        tabLayout.setBackgroundColor(
            if (expanded) (if (ThemeManager.isThemeSwitchable()) "#FFFFFF".getColor() else "#101418".getColor()) else if (ThemeManager.isThemeSwitchable()) "#FFFFFF".getColor() else "#151515".getColor()
        )
    }

    /**
     * Holds its own list, so later changes to the list passed in do not reach the strip.
     */
    private class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val photos = mutableListOf<UserPictureInfo>()
        fun setPhotos(data: List<UserPictureInfo>) {
            photos.clear()
            photos.addAll(data)
            // Every row is rebound after each replacement.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return UserPhotoViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return photos.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only UserPhotoViewHolder rows are bound; any other holder is left as is.
            if (holder is UserPhotoViewHolder) {
                holder.bind(photos[position])
            }
        }
    }

    /**
     * The default rootView inflates the row layout into parent without attaching it, which
     * RecyclerView requires.
     */
    private class UserPhotoViewHolder constructor(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_photo_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val photoImage = rootView.findViewById<ImageView>(R.id.p1)

        fun bind(info: UserPictureInfo?) {
            // Loads the image at 60dp square; a null info passes a null URL through to loadImage
            // and showImage.
            photoImage.loadImage(info?.headImageUrl, dpToPx(60), dpToPx(60))
            photoImage.setOnSingleClickListener {
                photoImage.showImage(info?.headImageUrl, false)
            }
        }
    }
}
