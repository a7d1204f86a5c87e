/*
 * Shows the new-member list from ExploreViewModel as a paged list with pull-to-refresh, a blurred
 * top bar and an empty-state view. The view model's paging data goes to GirlsBaseAdapter, and its
 * row actions come back here to go to the view model, a stream invite or the chat screen.
 * Pull-to-refresh, a non-null helloEvent and a non-null refreshEvent all clear the view model's
 * pending new members and then refresh the adapter. The two events, like PopSayHello.pairChannel,
 * are reset to null after use. The signed-in user's gender, read through loadSelfInfo, picks the
 * layout, the list padding and the empty-state threshold.
 */
package melnovio.tenacity.tas.content.explore.girls

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.content.explore.ExploreViewModel
import melnovio.tenacity.tas.content.explore.refreshEvent
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo

import com.xiaoxinrui.pingtai.R

import core.SuperFragment
import core.dpToPx
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero

import eightbitlab.com.blurview.BlurView

class GirlsFragment1 : SuperFragment() {
    private val viewModel: ExploreViewModel by viewModels()
    /**
     * The adapter is lazy and belongs to the fragment, so it is built once and outlives view
     * recreation; onDestroyView detaches it from the old RecyclerView.
     */
    private val adapter by lazy {
        GirlsBaseAdapter(createDiffCallback())
    }

    /**
     * Rows are the same user when userId matches. They redraw only when the whole UserInfo
     * differs, for example the same userId with a changed field.
     */
    class DiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areContentsTheSame(
            oldItem: UserInfo,
            newItem: UserInfo
        ): Boolean {
            // areContentsTheSame holds only when the ids agree and the two items are equal as a whole.
            return newItem.userId == oldItem.userId && newItem == oldItem
        }

        override fun areItemsTheSame(
            oldItem: UserInfo,
            newItem: UserInfo
        ): Boolean {
            // areItemsTheSame matches on userId alone.
            return newItem.userId == oldItem.userId
        }

    }

    private fun createDiffCallback():DiffCallback{
        return DiffCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.girl_fragment1, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化SwipeRefreshLayout
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        
        // 设置颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        
        // 设置刷新监听
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        
        // 设置SwipeRefreshLayout的初始位置（考虑透明度工具栏高度）
        val topContainerHeight = 50.dpToPx() + getStatusBarHeightOrZero() + 40.dpToPx() // 透明度工具栏高度
        // The spinner starts 20dp from the top and ends below the blurred top bar. With a 24dp
        // status bar, it ends at 50 + 24 + 40 = 114dp.
        swipeRefreshLayout.setProgressViewOffset(false, 20.dpToPx(), topContainerHeight)
        
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Padding is computed again on each emission; applyListPadding ignores null values.
        getObjectEvents().observe(viewLifecycleOwner) {
            applyListPadding(recyclerView, it)
        }
        recyclerView.adapter = adapter
        // Row change animations are turned off, so refreshed rows swap in place.
        recyclerView.itemAnimator = null

        val gender = loadSelfInfo()?.gender
        val needSingleColumn = gender == 2 // 女性用户
        // Gender 2 gets a single column. Any other value, including a missing self info, gets a
        // two-column staggered grid.
        recyclerView.layoutManager = when(needSingleColumn){
            true->LinearLayoutManager(requireContext())
            else->StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        // In every action, data must be an Int user id or null, or the cast throws.
        adapter.setOnItemAction { action, data ->
            when(action) {
                "sayHelloByBoy" -> viewModel.sayHelloToBoy(data as Int?)
                "sayVideoByBoy" -> {
                    val userId = data as Int?
                    StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, userId)
                }
                "sayHelloByGirl" -> viewModel.sayHelloToGirl(data as Int?, 0)
                "sayHelloByGirl_sendMessage" -> {
                    val userId = data as Int?
                    // 跳转到 AtvChat 页面
                    val intent = Intent(activity, AtvChat::class.java)
                    intent.putExtra("userId", userId)
                    startActivity(intent)
                }
            }
        }
        PopSayHello.pairChannel.observe(viewLifecycleOwner) {
            // A null value means the pair was already handled.
            it?:return@observe

            viewModel.sayHelloToGirl(it.first, it.second)
            // Reset after handling, so the same pair is not sent again when LiveData redelivers
            // its last value to a new observer.
            PopSayHello.pairChannel.value = null
        }
        val autoListenLoading = view.findViewById<View>(R.id.autoListenLoading)
        // One loading flag drives both the pull-to-refresh spinner and the autoListenLoading view.
        viewModel.newMemberLoading.observe(viewLifecycleOwner){ isLoading ->
            swipeRefreshLayout.isRefreshing = isLoading
            autoListenLoading.visibility = if(isLoading) View.VISIBLE else View.GONE
        }
        
        // 监听 新人列表 的数据状态，决定是否显示空页面
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.newMemberUsersLiveData.observe(viewLifecycleOwner) { users ->
            // 对于男性用户（gender=1），检查女生列表的大小
            val shouldShowEmpty = if (loadSelfInfo()?.gender == 1) {
                // For gender 1, fewer than 2 users shows the empty view. A single user shows it
                // even though that row is listed; for other genders only 0 users does.
                users.size < 2
            } else {
                // 其他情况，检查列表是否为空
                users.isEmpty()
            }
            emptyLayout.visibility = if (shouldShowEmpty) View.VISIBLE else View.GONE
        }
        viewModel.newMemberPagingData.observe(viewLifecycleOwner) {
            adapter.submitData(lifecycle, it)
        }
        viewModel.helloEvent.observe(viewLifecycleOwner) {
            onRefreshSignal(it)
        }

        
        // 设置透明度工具栏
        val blurViewTop = view.findViewById<BlurView>(R.id.blurViewTop)
        val windowManager = activity?.window
        val decorView = windowManager?.decorView
        // The blur is set up only when the activity's window is reachable. It blurs the content
        // root, clears each frame with the window background and uses a radius of 20.
        if (decorView != null) {
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background

            blurViewTop.setupWith(rootView, RenderScriptBlur(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f)
        }
            

        refreshEvent.observe(viewLifecycleOwner) {
            onAutoListenChanged(it)
        }
        // The background is white when the theme can switch and dark otherwise.
        swipeRefreshLayout.setBackgroundColor(
            getColor(if(ThemeManager.isThemeSwitchable()) "#FFFFFF" else "#151515")
        )
    }
    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here to drop its link to the destroyed
        // RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }
    private fun onRefreshSignal(item: Any?){
        item?:return
        // Clear pending new members first, as refreshData does, so the greeted row is fetched again.
        viewModel.clearNewMemberPending()
        adapter.refresh()
        // Reset so a redelivered value does not refresh the list again.
        viewModel.helloEvent.value = null 
    }
    /**
     * 刷新数据的方法（下拉刷新时调用）
     */
    private fun refreshData() {
        // 刷新新人数据
        viewModel.clearNewMemberPending()

        adapter.refresh()
    }
    private fun onAutoListenChanged(item: Any?){
        item?:return
        viewModel.clearNewMemberPending()
        adapter.refresh()
        // Reset after the refresh so the same signal is not handled twice.
        refreshEvent.value = null
    }
    /**
     * 应用列表 padding，根据用户性别和对象事件数据
     */
    private fun applyListPadding(recyclerView: RecyclerView, objects: Any?) {
        objects ?: return
        
        // 判断是否为女性用户
        val isGirl = loadSelfInfo()?.gender == 2
        
        // 基础水平padding：女性用户为0，男性用户为10dp
        val horizontalPadding = if (isGirl) 0 else 10.dpToPx()
        
        // 底部padding：bottomInsets + 底部栏高度 + 间隔
        val bottomBarHeight = 50.dpToPx() // 底部栏高度
        val gap = 3.dpToPx() // 适当的间隔（包括顶部和底部）
        // For example, a 20dp bottom inset gives 20 + 50 + 3 = 73dp, which keeps the last row
        // clear of the bottom bar.
        val bottomPadding = getBottomInsetOrZero() + bottomBarHeight + gap
        
        // The top gets only the 3dp gap, because the refresh spinner offset, not padding, handles
        // the top bar.
        val topPadding = 0.dpToPx() + gap
        // 应用padding：左、上、右、下
        recyclerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
    }
}
