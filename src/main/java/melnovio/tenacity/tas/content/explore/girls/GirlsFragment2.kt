/*
 * Shows a paged, pull-to-refresh list of users from ExploreViewModel, with a loading overlay, an
 * empty-state view and a blurred top bar. Paging data from the view model goes into ExploreAdapter
 * through submitData. Item actions come back as string events and go to view-model hello calls, a
 * stream invite or the chat screen. The shared channels refreshEvent, helloEvent and
 * PopSayHello.pairChannel are each set back to null after handling, so a re-observed value is not
 * acted on twice. The list layout and empty rule depend on the gender from loadSelfInfo, read when
 * the view is created or data arrives.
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
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.content.explore.ExploreAdapter
import melnovio.tenacity.tas.content.explore.ExploreViewModel
import melnovio.tenacity.tas.content.explore.refreshEvent
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.getBottomInsetOrZero
import core.dpToPx
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import eightbitlab.com.blurview.BlurView

class GirlsFragment2 : SuperFragment() {


    /**
     * Scoped to the fragment, not its view, so paging state survives view recreation.
     */
    private val viewModel by viewModels<ExploreViewModel>()
    /**
     * Lazy, so one adapter per fragment instance is reused when the view is recreated.
     */
    private val adapter by lazy { ExploreAdapter(createDiffCallback()) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater.from(requireContext()).inflate(R.layout.girl_fragment2, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // The view model's first-load state is cleared before the adapter reloads, the same order
        // used for refreshEvent below.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.clearFirstLoad()
            adapter.refresh()
        }
        // The spinner starts at 20dp and ends at 90dp plus the status bar height; with a 24dp
        // status bar it settles 114dp from the top.
        swipeRefreshLayout.setProgressViewOffset(false, dpToPx(20), dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(40))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Padding is only applied when the event value is non-null. Horizontal padding is 0 for
        // the single-column list and 10dp for the grid. Top padding is 3dp, and bottom padding is
        // the bottom inset plus 53dp.
        getObjectEvents().observe(viewLifecycleOwner){
            if (it!=null){
                val padding = if (loadSelfInfo()?.gender == 2) 0 else dpToPx(10)
                recyclerView.setPadding(padding, dpToPx(0) + dpToPx(0) + dpToPx(3), padding, getBottomInsetOrZero()+dpToPx(50)+dpToPx(3))
            }
        }
        recyclerView.adapter = adapter
        // Without an item animator, adapter refreshes redraw items in place instead of animating
        // changes.
        recyclerView.itemAnimator = null
        // Single column list when the account's gender is 2, two-column grid otherwise
        val layop = if (loadSelfInfo()?.gender == 2) LinearLayoutManager(requireContext()) else StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layop
        // Every payload is cast to Int? and used as a user id. Event names not listed are ignored.
        adapter.listener = { event, data ->
            when (event) {
                "sayHelloByBoy" -> {
                    viewModel.sayHelloToBoy(data as Int?)
                }
                "sayVideoByBoy" -> {
                    // The cast yields null when the fragment is not attached to an activity.
                    StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, data as Int?)
                }
                "sayHelloByGirl" -> {
                    viewModel.sayHelloToGirl(data as Int?, 0)
                }
                "sayHelloByGirl_sendMessage" -> {
                    startActivity(Intent(activity, AtvChat::class.java).apply {
                        putExtra("userId", data as Int?)
                    })
                }
            }
        }
        // The pair's first value is the target and the second is passed as the extra argument to
        // sayHelloToGirl, where the adapter path passes 0.
        PopSayHello.pairChannel.observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.sayHelloToGirl(it.first, it.second)
                PopSayHello.pairChannel.value = null
            }
        }
        val autoListenLoading = view.findViewById<View>(R.id.autoListenLoading)
        // One flag drives both the swipe spinner and the full loading view.
        viewModel.loading.observe(viewLifecycleOwner) {
            swipeRefreshLayout.isRefreshing = it
            autoListenLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.exploreUsersLiveData.observe(viewLifecycleOwner) {
            // For gender 1 the list counts as empty below two users, so a single user still shows
            // the empty layout; otherwise only a zero-size list does.
            val empty = if (loadSelfInfo()?.gender==1){
               it.size<2
            }else{
                it.isEmpty()
            }
            emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE
        }
        viewModel.explorePagingData.observe(viewLifecycleOwner) {
            // Uses the fragment lifecycle rather than viewLifecycleOwner for the submission.
            adapter.submitData(lifecycle, it)
        }
        viewModel.helloEvent.observe(viewLifecycleOwner) { event ->
            if (event != null) {
                adapter.refresh()
                // Cleared after use so a recreated view doesn't refresh the adapter a second time.
                viewModel.helloEvent.value = null
            }
        }
        val topBlurView = view.findViewById<BlurView>(R.id.blurViewTop)
        val decorView = activity?.window?.decorView
        // Blur is set up only while attached to an activity window. It samples the content root
        // with radius 20 and uses the window background to clear each frame.
        if (decorView != null) {
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            topBlurView.setupWith(rootView, RenderScriptBlur(view.context)).setFrameClearDrawable(windowBackground).setBlurRadius(20f)
        }
        refreshEvent.observe(viewLifecycleOwner) { event ->
            if (event != null) {
                viewModel.clearFirstLoad()
                adapter.refresh()
                refreshEvent.value = null
            }
        }
        // White background when the theme is switchable, dark (#151515) otherwise.
        swipeRefreshLayout.setBackgroundColor(getColor(if (ThemeManager.isThemeSwitchable()) "#FFFFFF" else "#151515"))
    }

    /**
     * Rows match by userId. Contents also need equals to hold, so any changed field rebinds the
     * row.
     */
    private fun createDiffCallback() = object : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo) = newItem.userId == oldItem.userId

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo) =
            newItem.userId == oldItem.userId && newItem == oldItem
    }
}
