/*
 * Shows a paged feed in a RecyclerView with pull-to-refresh, an empty-state view, a blurred top
 * bar and an add button that opens AtvFeedEdit. The view model supplies loading state, the full
 * list and paging data. The fragment observes these and forwards them to the swipe layout, the
 * empty layout and FeedAdapter. Item actions from the adapter go back to the view model or open a
 * chat screen. A shared pageEvents LiveData lets other code force the same reload that a
 * pull-to-refresh triggers.
 */
package melnovio.tenacity.tas.content.feed

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.model.FeedDetailInfo
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import core.setOnSingleClickListener
import core.startActivityFromTop
import eightbitlab.com.blurview.BlurView

class FeedFragment : SuperFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider and built lazily on first use, with the
     * factory argument passed as is.
     */
    private val viewModel by lazy { ViewModelProvider(this, FeedViewModel.Factory(1)).get(FeedViewModel::class.java) }
    /**
     * Built lazily with FeedDiffCallback, so paging updates are diffed per item rather than
     * redrawn wholesale.
     */
    private val adapter by lazy { FeedAdapter(createDiffCallback()) }
    /**
     * These getters search the view tree on every access and return null when no view exists,
     * which is why their callers use ?. calls.
     */
    private val recyclerView get() = view?.findViewById<RecyclerView>(R.id.recyclerView)
    private val addButton get() = view?.findViewById<ImageView>(R.id.feedAdd)
    private val titleView get() = view?.findViewById<TextView>(R.id.title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusBar = view.findViewById<ImageView>(R.id.sysStatusBar)
        // Pads the status-bar image by the status bar height so its content starts below the
        // system bar.
        statusBar.setPadding(0, getStatusBarHeightOrZero(), 0, 0)

        addButton?.setOnSingleClickListener {
            val i = Intent(it.context, AtvFeedEdit::class.java)
            startActivityFromTop(i)
        }
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { onRefresh() }
            // The spinner starts at 50dp plus the status bar plus 20dp and ends 20dp lower. With a
            // 72px status bar on a 3x screen, that is 150+72+60=282px start and 342px end.
            setProgressViewOffset(false, 50.dpToPx() + getStatusBarHeightOrZero() + 20.dpToPx(), 50.dpToPx() + getStatusBarHeightOrZero() + 40.dpToPx())
        }
        // Only non-null emissions re-pad the list, so items clear the top bar and the bottom
        // inset. Null emissions leave the padding unchanged.
        getObjectEvents().observe(viewLifecycleOwner) {
            if (it != null) {
                recyclerView?.setPadding(0, getStatusBarHeightOrZero() + 49.dpToPx(), 0, getBottomInsetOrZero() + 48.dpToPx())
            }
        }
        recyclerView?.setAdapter(adapter)
        // Actions are matched by string. A payload that is not a FeedDetailInfo reaches the view
        // model as null, and unknown actions are ignored.
        adapter.setOnItemClickListener { action, listener ->
            when (action) {
                "like" -> viewModel.like(listener as? FeedDetailInfo)
                "delete" -> viewModel.delete(listener as? FeedDetailInfo)
                "sayHello" -> Intent(requireActivity(), AtvChat::class.java).apply {
                    putExtra("userId", (listener as? FeedDetailInfo)?.memberId)
                }.also {
                    startActivityFromTop(it)
                }
                else -> {}
            }
        }
        // Without an item animator, like or delete updates redraw rows in place without change
        // animations.
        recyclerView?.setItemAnimator(null)

        // 设置布局管理器
        recyclerView?.setLayoutManager(LinearLayoutManager(requireContext()))
        viewModel.loadingState.observe(viewLifecycleOwner) { swipeRefreshLayout.setRefreshing(it) }
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        // The empty view follows feedList, not the adapter's item count.
        viewModel.feedList.observe(viewLifecycleOwner) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(viewLifecycleOwner) {
            adapter.submitData(lifecycle, it)
        }
        // Reload the list once when a page event is posted, then clear the event
        pageEvents.observe(viewLifecycleOwner) {
            // Skips null, including the null this observer posts below.
            it ?: return@observe
            viewModel.resetListLoaded()
            adapter.refresh()
            // LiveData replays its latest value to new observers, so clearing it stops a recreated
            // view from reloading again.
            pageEvents.postValue(null)
        }
        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        activity?.window?.decorView?.let { decorView ->
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background

            // Blurs the activity's content view, clearing each frame with the window background at
            // radius 20.
            blurView.setupWith(rootView, RenderScriptBlur(view.context)).setFrameClearDrawable(windowBackground).setBlurRadius(20f)
        }

        // The flag picks one of two fixed colour sets for the background, the blur overlay, the
        // add icon and the title.
        val theme = ThemeManager.isThemeSwitchable()
        swipeRefreshLayout.setBackgroundColor(if (theme) "#FFFFFF".getColor() else "#151515".getColor())
        blurView.setOverlayColor((if (theme) "#AAFFFFFF" else "#AA151515").getColor())
        addButton?.imageTintList = ColorStateList.valueOf(if (theme) "#101418".getColor() else "#E9E9E9".getColor())
        titleView?.setTextColor(if (theme) "#101418".getColor() else "#E9E9E9".getColor())
    }

    /**
     * Rows are identified by dynamicId. Contents count as unchanged only when both the id and full
     * equality match.
     */
    class FeedDiffCallback : DiffUtil.ItemCallback<FeedDetailInfo>() {

        override fun areContentsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
            // 比较内容是否相同
            return newItem.dynamicId == oldItem.dynamicId && newItem == oldItem
        }

        override fun areItemsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
            // 比较对象标识符是否相同
            return newItem.dynamicId == oldItem.dynamicId
        }
    }

    private fun createDiffCallback() = FeedDiffCallback()

    /**
     * Runs the same steps as the pageEvents handler but has no event to clear.
     */
    private fun onRefresh() {
        viewModel.resetListLoaded()
        adapter.refresh()
    }

    companion object {
        /**
         * A single instance shared by every FeedFragment, so any non-null value posted to it
         * reloads whichever fragment is currently observing.
         */
        val pageEvents = MutableLiveData<Any?>()
    }
}
