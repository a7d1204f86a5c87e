/*
 * Shows a paged, pull-to-refresh list of recommended users with a loading view, an empty state and
 * a blurred top bar. onViewCreated connects the views to ExploreViewModel: paging data goes into
 * ExploreAdapter, the loading flag drives both spinners, and the user list decides whether the
 * empty layout shows. Adapter item actions go to the view model, StreamController or a PopSayHello
 * dialog, whose result returns through PopSayHello.pairChannel. The shared events handled here
 * (pairChannel, helloEvent, refreshEvent) are set back to null after use. Layout and padding
 * depend on the gender from loadSelfInfo.
 */
package melnovio.tenacity.tas.content.explore.boy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.util.ThemeManager
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.explore.ExploreAdapter
import melnovio.tenacity.tas.content.explore.ExploreViewModel
import melnovio.tenacity.tas.content.explore.refreshEvent
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.getBottomInsetOrZero
import core.dpToPx
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import eightbitlab.com.blurview.BlurView

class BoysFragment1: SuperFragment() {
    private val viewModel by viewModels<ExploreViewModel>()
    /**
     * Created on first use in onViewCreated, with a diff callback that matches rows by userId.
     */
    private val adapter by lazy { ExploreAdapter(createDiffCallback()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.boy_fragment1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 刷新控件
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary) // 刷新旋转的颜色
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        // The spinner starts 20dp down and ends below the status bar, 90dp plus its height, so it
        // clears the blurred top bar.
        swipeRefreshLayout.setProgressViewOffset(false, 20.dpToPx(), 50.dpToPx() + getStatusBarHeightOrZero() + 40.dpToPx())

        // Recyclerview
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Padding is set only when getObjectEvents emits a non-null value, not when the view is
        // created.
        getObjectEvents().observe(viewLifecycleOwner) { if (it != null) updatePadding(recyclerView) }
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null // 不要动画效果
        // 性别为2时使用单列，否则两列瀑布流
        recyclerView.layoutManager = if (loadSelfInfo()?.gender == 2) LinearLayoutManager(requireContext())
                                    else StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Every action casts data to Int?; any other action string is ignored.
        adapter.listener = { action, data ->
            when (action) {
                "sayHelloByBoy" -> viewModel.sayHelloToBoy(data as Int?,)
                "sayVideoByBoy" -> StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, data as Int?)
                "sayHelloByGirl" -> PopSayHello.newInstance(true, data as Int?,).show(parentFragmentManager)
            }
        }
        val popSayHello = PopSayHello.pairChannel
        // The dialog's pair is passed to sayHelloToGirl, then cleared so a recreated view's
        // observer does not send it again.
        popSayHello.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.sayHelloToGirl(it.first, it.second)
                PopSayHello.pairChannel.setValue(null)
            }
        }

        // 加载动画
        val autoListenLoading = view.findViewById<View>(R.id.autoListenLoading)
        // A single flag drives both the swipe spinner and the separate loading view.
        viewModel.loading.observe(viewLifecycleOwner) {
            swipeRefreshLayout.isRefreshing = it
            autoListenLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        // 空布局
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.exploreUsersLiveData.observe(viewLifecycleOwner) {list ->
            val isEmpty = if (loadSelfInfo()?.gender == 1) list.size < 2 else list.isEmpty()
            emptyLayout.visibility = if(isEmpty) View.VISIBLE else View.GONE
        }

        // 推荐用户
        viewModel.explorePagingData.observe(viewLifecycleOwner) {
            // Paging data is submitted with the fragment's lifecycle, not the view's.
            adapter.submitData(lifecycle, it)
        }

        // 监听打招呼
        viewModel.helloEvent.observe(viewLifecycleOwner, ::onAccountChanged)

        // 模糊
        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        // The activity's content view is the blur source and the window background clears each
        // frame; nothing is set up when activity is null.
        activity?.window?.decorView?.let { entryBackground ->
            val rootView = entryBackground.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = entryBackground.background
            blurView.setupWith(rootView,  RenderScriptBlur(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20F)
        }

        // 监听刷新列表事件
        refreshEvent.observe(viewLifecycleOwner, ::onAutoListenChanged)

        // 背景色
        swipeRefreshLayout.setBackgroundColor(getColor(if(ThemeManager.isThemeSwitchable()) "#FFFFFF" else "#151515"))
    }


    /** 下拉刷新 */
    private fun onRefresh() {
        // The view model's first-load state is cleared before the adapter reloads the list from
        // the start.
        viewModel.clearFirstLoad() // 清除第一次加载
        adapter.refresh() // 刷新列表数据
    }

    /**
     * A non-null hello event reloads the list, then is reset so it is not handled twice.
     */
    private fun onAccountChanged(event: Any?) {
        event?.let {
            adapter.refresh() // 刷新列表数据

            viewModel.helloEvent.setValue(null) // 重置事件
        }
    }

    /**
     * Does the same as a pull-to-refresh, but is triggered by the shared refreshEvent, which is
     * reset after handling.
     */
    private fun onAutoListenChanged(event: Any?) {
        event?.let {
            viewModel.clearFirstLoad() // 清除第一次加载
            adapter.refresh() // 刷新列表数据

            refreshEvent.setValue(null) // 重置事件
        }
    }

    /** 设置列表内边距 */
    private fun updatePadding(recyclerView: RecyclerView) {
        // Gender 2 gets a single edge-to-edge column; others get 10dp side padding. The bottom
        // padding is the system inset plus 53dp, so the last row scrolls above the bottom bar.
        val isFemale = loadSelfInfo()?.gender == 2
        recyclerView.setPadding(
            if (isFemale) 0 else 10.dpToPx(), 0.dpToPx() + 0.dpToPx() + 3.dpToPx(),
            if(isFemale) 0 else 10.dpToPx(), getBottomInsetOrZero() + 50.dpToPx() + 3.dpToPx())
    }

    private fun createDiffCallback(): DiffUtil.ItemCallback<UserInfo> {
        return object : DiffUtil.ItemCallback<UserInfo>() {
            override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
                return newItem.userId == oldItem.userId
            }

            /**
             * Rows with the same userId are redrawn only when the whole UserInfo differs by
             * equals.
             */
            override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
                return newItem.userId == oldItem.userId &&
                        newItem == oldItem
            }
        }
    }

}
