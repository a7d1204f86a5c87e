/*
 * Shows a user's profile screen with a collapsing header (cover image, nickname with ID, online
 * status, a horizontal photo strip) above three tabs in a ViewPager2, plus follow, chat, report
 * and edit actions. onCreate first registers observers on the shared user-info map and the
 * user-pictures LiveData, both keyed by user id, and only then issues requestUserInfo,
 * requestUserPictures and requestUserVideos, so results fill the views through those observers.
 * Following or unfollowing calls the API on the IO dispatcher and then requests the user info
 * again. The refreshed map entry re-runs the observer, which updates the follow label and binds
 * the menu handlers to the new data.
 */
package az.tas.maple.content.user

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import az.tas.maple.content.PopSheet
import az.tas.maple.content.ReportActivity
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.getApi
import az.tas.maple.getUserPicturesLive
import az.tas.maple.model.UserInfo
import az.tas.maple.model.UserPictureInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestUserPictures
import az.tas.maple.requestUserVideos
import az.tas.maple.selfId
import az.tas.maple.selfInfo
import az.tas.maple.userNameSpan
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.activityList
import core.colorInt
import core.debugLog
import core.dpToPx
import core.getScreenWidth
import core.loadImage
import core.onClick
import core.openActivity
import core.statusBarHeight
import core.toast
import core.viewImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class User2Activity:SuperActivity() {

    /**
     * Near-transparent white: the alpha byte is 01.
     */
    override val backgroundColor = "#01FFFFFF".colorInt
    private val darkColor = "#01151515".colorInt
    private val titleColor = "#333333".colorInt

    /**
     * Defaults to 0 when the launching intent carries no "userId" extra.
     */
    private val userId: Int by lazy { intent.getIntExtra("userId", 0) }

    /**
     * These lazy view lookups resolve on first access, so they must not be touched before
     * setContentView in onCreate.
     */
    private val loadingTextView: TextView by lazy { findViewById(R.id.loadingText) }
    private val closeView: ImageView by lazy { findViewById(R.id.close) }
    private val statusBarView: ImageView by lazy { findViewById(R.id.sysStatusBar) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.viewPager2) }
    private val tabLayout: TabLayout by lazy { findViewById(R.id.tabLayout) }
    private val coverView: ImageView by lazy { findViewById(R.id.cover) }
    private val nicknameView: TextView by lazy { findViewById(R.id.nickname) }
    private val photoList: RecyclerView by lazy { findViewById(R.id.photoList) }
    private val photoAdapter: PhotoAdapter by lazy { PhotoAdapter() }
    private val menusView: ImageView by lazy { findViewById(R.id.menus) }

    private val appBarLayout: AppBarLayout by lazy { findViewById(R.id.appBarLayout) }
    private val hideView: View by lazy { findViewById(R.id.hide) }
    private val lineView: View by lazy { findViewById(R.id.line) }

    private val followTextView: TextView by lazy { findViewById(R.id.followText) }
    private val followImageView: ImageView by lazy { findViewById(R.id.followImage) }

    private val menuFollowView: View by lazy { findViewById(R.id.menuFollow) }
    private val menuChatView: View by lazy { findViewById(R.id.menuChat) }

    private val onlineStatusLayoutView: View by lazy { findViewById(R.id.onlineStatusLayout) }
    private val onlineStatusView: TextView by lazy { findViewById(R.id.onlineStatus) }
    private val onlineStatusImageView: ImageView by lazy { findViewById(R.id.onlineStatusImage) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "用户资料页面"
        setContentView(R.layout.user2_activity)
        // The menu and chat entries show for anyone else's profile, and also when selfId is null.
        // The edit entry below uses the opposite condition.
        menusView.visibility = if (selfId == null || userId != selfId) View.VISIBLE else View.GONE
        menuChatView.visibility = if (selfId == null || userId != selfId) View.VISIBLE else View.GONE
        loadingTextView.visibility = View.GONE
        findViewById<View>(R.id.edit).apply {
            visibility = if (selfId == null || userId != selfId) View.GONE else View.VISIBLE
            onClick(this) {

                startActivity(Intent(this@User2Activity, UserEditActivity::class.java))

            }
        }
        statusBarView.setPadding(0, statusBarHeight(), 0, 0)
        onClick(closeView){
            // Finishes whatever activity activityList() reports last, rather than calling finish()
            // on this instance directly.
            activityList().lastOrNull()?.finish()
        }
        // Both locals are captured by the offset listener and keep their values across its
        // callbacks.
        var totalScrollRange = -1
        var isExpanded = true
        // 根据AppBarLayout是否完全折叠切换标题栏样式
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            if (totalScrollRange == -1) {
                // Cached from the first callback and not re-read, so later header height changes
                // do not update it.
                totalScrollRange = appBarLayout.totalScrollRange
            }
            // Full collapse is when the offset equals minus the scroll range, e.g. range 600 and
            // offset -600 give 0. This branch runs on every callback while collapsed and shows the
            // dark-tinted title with an opaque hideView.
            if (totalScrollRange + verticalOffset == 0) {
                debugLog { "AppBarLayout Collapsed" }
                setToolbarCollapsed(false)
                isExpanded = true
            } else {
                // isExpanded starts true, so the first callback that is not fully collapsed, and
                // each first one after a full collapse, switches to the light style once. Later
                // scroll ticks skip it.
                if (isExpanded) {
                    debugLog { "AppBarLayout Expanded" }
                    setToolbarCollapsed(true)
                    isExpanded = false
                }
            }
        }
        photoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Without an item animator, the full reloads in PhotoAdapter.setData redraw without change
        // animations.
        photoList.itemAnimator = null
        photoList.adapter = photoAdapter


        // Positions 1 and 2 map to videos and feed. Position 0, and anything else, maps to the
        // base profile fragment. The tab titles at 142 must follow the same order.
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return 3
            }
            override fun createFragment(position: Int): Fragment {
                return when(position) {
                    1 -> UserVideosFragment.create(userId)
                    2 -> UserFeedFragment.create(userId)
                    else -> UserBaseFragment.factory.create(userId)
                }
            }
        }
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            tab.text = when(position) {
                1 -> "视频"
                2 -> "动态"
                else -> "资料"
            }
        }.attach()

        menuFollowView.visibility = if (selfId != null && userId == selfId) View.GONE else View.VISIBLE

        getUserInfoMap().observe(this) {
            // Returns early until this user's entry exists, so the header keeps its layout text
            // until the info arrives.
            val userInfo = it[userId] ?: return@observe
            nicknameView.text = userInfo.userNameSpan().apply {
                // The " (ID: roomNo)" suffix is appended at 60% of the name's text size. The same
                // text is also built for the collapsed title.
                append(" (ID: ${userInfo.roomNo})", listOf(RelativeSizeSpan(0.6f)))
            }
            loadingTextView.text = userInfo.userNameSpan().apply {
                append(" (ID: ${userInfo.roomNo})", listOf(RelativeSizeSpan(0.6f)))
            }
            val screenWidth = getScreenWidth()
            // The cover keeps a 360:380 ratio. Multiplying before dividing keeps the integer math
            // exact enough, e.g. width 1080 gives height 1140.
            val height = screenWidth * 380 / 360
            coverView.loadImage(userInfo.profilePicture, screenWidth, height)

            // Runs on every update, so the report and follow handlers are bound again with the
            // latest userInfo, including its current follow state.
            setupMenus(userInfo)
            // Only isFollowMember == 1 counts as followed and shows the unfollow text and icon.
            // Null or any other value shows the follow text and icon.
            followTextView.text = if (userInfo.isFollowMember == null || userInfo.isFollowMember != 1) "关注" else "取关"
            followImageView.setImageResource(if (userInfo.isFollowMember == null || userInfo.isFollowMember != 1) R.mipmap.follow_add else R.mipmap.follow_delete)

            onlineStatusLayoutView.visibility = View.VISIBLE
            onlineStatusView.text = when(userInfo.onlineStatus) {
                1 -> "忙碌"
                2 -> "空闲"
                else -> if (userInfo.userId == selfId) "空闲" else "离线"
            }
            onlineStatusImageView.setImageResource(when(userInfo.onlineStatus) {
                1 -> R.drawable.z_online_yellow_oval
                2 -> R.drawable.z_online_green_oval
                else -> R.drawable.z_online_gray_oval
            })
            onClick(menuChatView) {
                // Chat opens only when the two genders differ. Otherwise a toast is shown and no
                // screen opens.
                if (selfInfo?.gender == userInfo.gender) {
                    toast("还是找个异性聊吧")
                } else {
                    val intent = Intent(this@User2Activity, ChatActivity::class.java)
                    intent.putExtra("userId", userId)
                    openActivity(intent)
                }
            }

        }
        getUserPicturesLive().observe(this) {
            val picture = it[userId] ?: return@observe
            photoAdapter.setData(picture)
            // An empty list hides the strip entirely. A missing key leaves the previous state
            // untouched.
            photoList.visibility = if (picture.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // Issued after both observers are registered, so no result arrives before there is an
        // observer to handle it.
        requestUserInfo(userId)
        requestUserPictures(userId)
        requestUserVideos(userId)
        // These colours are applied once for the light header style. setToolbarCollapsed later
        // re-tints the close and menu icons.
        hideView.setBackgroundColor("#FFFFFF".colorInt)
        menusView.imageTintList = ColorStateList.valueOf("#333333".colorInt)
        tabLayout.setSelectedTabIndicatorColor("#333333".colorInt)
        tabLayout.setTabTextColors(
            "#A5A5A5".colorInt, // 未选中颜色
            "#333333".colorInt  // 选中颜色
        )
        tabLayout.setBackgroundColor("#FFFFFF".colorInt)
        lineView.setBackgroundResource(R.drawable.z_ffffff_15_top)
    }

    private fun setToolbarCollapsed(collapsed: Boolean) {
        // 动画渐变hideView的透明度
        hideView.animate().cancel()
        hideView.animate()
            .alpha(if (collapsed) 0f else 1f) // 根据状态设置透明度
            .start()
        loadingTextView.setTextColor(if (collapsed) "#E9E9E9".colorInt else "#333333".colorInt)
        // In the light (collapsed == true) state, the title is hidden and the icons get a light
        // tint. Otherwise the title is visible and both are dark grey.
        loadingTextView.visibility = if (collapsed) View.GONE else View.VISIBLE
        closeView.imageTintList = ColorStateList.valueOf(if (collapsed) "#E9E9E9".colorInt else "#333333".colorInt)
        menusView.imageTintList = ColorStateList.valueOf(if (collapsed) "#E9E9E9".colorInt else "#333333".colorInt)
        tabLayout.setBackgroundColor("#FFFFFF".colorInt)
    }

    private fun setupMenus(userInfo: UserInfo) {
        onClick(menusView) {
            // The sheet is built fresh on each tap, and its single report item passes the reported
            // user's id, name and avatar to ReportActivity.
            val popSheetView = PopSheet.Builder(it.context)
            popSheetView.addItem("举报") { _, _ ->
                val intent = Intent(it.context, ReportActivity::class.java)
                intent.putExtra("reportId", userInfo.userId)
                intent.putExtra("userName", userInfo.nickName)
                intent.putExtra("avatar", userInfo.profilePicture)
                intent.putExtra("reportSource", 2)
                openActivity(intent)
            }
            popSheetView.create().show()
        }
        onClick(menuFollowView) {
            // The button stays disabled while the request is in flight, so repeated taps cannot
            // send duplicate follow or unfollow calls. Both outcomes re-enable it on the main
            // thread.
            menuFollowView.isEnabled = false
            lifecycleScope.launch(Dispatchers.IO) {
                val followResponse = processRequest {
                    // The API call is chosen from the follow state captured in this binding:
                    // follow unless the user is currently marked as followed.
                    if (userInfo.isFollowMember == null || userInfo.isFollowMember != 1) {
                        getApi().followUser(userInfo.userId)
                    } else {
                        getApi().unfollowUser(userInfo.userId)
                    }
                }
                followResponse.onSuccess {
                    withContext(Dispatchers.Main) {
                        menuFollowView.isEnabled = true
                    }
                    // Reloading the user info refreshes the map entry, and the observer then flips
                    // the label and icon. No local state is changed here.
                    requestUserInfo(userInfo.userId)
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        menuFollowView.isEnabled = true
                    }
                }
            }
        }
    }


    class PhotoAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val dataList = mutableListOf<UserPictureInfo>()

        /**
         * Copies the given list into its own list and redraws every row, so callers may reuse or
         * change their list afterwards.
         */
        fun setData(data: List<UserPictureInfo>) {
            dataList.clear()
            dataList.addAll(data)
            notifyDataSetChanged()
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserPhotoViewHolder) {
                holder.bind(dataList[position])
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserPhotoViewHolder(parent)
        }
        override fun getItemCount(): Int {
            return dataList.size
        }

    }
    /**
     * The root view defaults to a freshly inflated row attached to parent's layout params but not
     * added to parent.
     */
    class UserPhotoViewHolder(parent: ViewGroup,
                              rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.user_photo_view_holder, parent, false)): RecyclerView.ViewHolder(rootView) {

        private val photoView: ImageView = rootView.findViewById(R.id.p1)
        fun bind(data: UserPictureInfo?){
            // Loads a 60 dp square thumbnail. Tapping it opens the full viewer for the same URL,
            // which is null when data is null.
            photoView.loadImage(data?.headImageUrl, dpToPx(60), dpToPx(60))
            onClick(photoView) {
                viewImage(photoView, data?.headImageUrl, false)
            }
        }
    }
}
