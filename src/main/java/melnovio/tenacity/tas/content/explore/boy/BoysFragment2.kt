/*
 * Shows a pageable list of users with pull-to-refresh, a blurred top bar and an empty-state view,
 * all driven by ExploreViewModel LiveData. onViewCreated finds the views and then registers
 * observers. Paging data goes to the adapter, loading and list state drive the spinner and empty
 * view, and adapter callbacks send greeting and video actions to the view model, PopSayHello or
 * StreamController. Several observed events are one-shot: once handled, the fragment sets the
 * LiveData back to null so a later delivery is ignored.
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
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.explore.ExploreViewModel
import melnovio.tenacity.tas.content.explore.refreshEvent
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import eightbitlab.com.blurview.BlurView

class BoysFragment2 : SuperFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.boy_fragment1,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the swipe refresh layout
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { reloadData() }
            // End offset of the refresh spinner: 50dp plus the status bar height plus 40dp, e.g.
            // 24px + 90px = 114px at density 1 with a 24px status bar.
            val distance = dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(40)
            setProgressViewOffset(false, dpToPx(20), distance)
        }

        // Set up the RecyclerView
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Padding is reapplied on every emission; applyListPadding ignores null values.
        getObjectEvents().observe(viewLifecycleOwner) {
            applyListPadding(recyclerView, it)
        }


        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null // this will disable recyclerView animation
        // Gender 2 gets a single column; any other value, including a missing profile, gets a
        // two-column vertical staggered grid.
        recyclerView.layoutManager = if (loadSelfInfo()?.gender == 2) {
            LinearLayoutManager(requireContext())
        } else {
            StaggeredGridLayoutManager(2, 1)
        }
        // An action string not listed here is ignored; `pos as Int?` throws if pos is non-null and
        // not an Int.
        adapter.setCallback { action, pos ->
            when (action) {
                "sayHelloByBoy" -> {
                    viewModel.sayHelloToBoy(pos as Int?)
                }

                "sayHelloByGirl" -> {
                    PopSayHello.newInstance(
                        true,
                        pos as Int?
                    ).show(parentFragmentManager)
                }

                "sayVideoByBoy" -> {
                    StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, pos as Int?)
                }
            }
        }

        // Set up observers
        PopSayHello.pairChannel.observe(viewLifecycleOwner) { pair ->
            if (pair != null) {
                viewModel.sayHelloToGirl(pair.first, pair.second)
                // Resetting to null makes the next delivery (for example after the view is
                // recreated) a no-op, so the same greeting is not sent twice.
                PopSayHello.pairChannel.value = null
            }
        }

        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        val autoListenLoading = view.findViewById<View>(R.id.autoListenLoading)

        viewModel.beautyLoading.observe(viewLifecycleOwner) { isRefreshing ->
            // Update loading state
            swipeRefreshLayout.isRefreshing = isRefreshing
            autoListenLoading.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        }

        viewModel.beautyUsersLiveData.observe(viewLifecycleOwner) { items ->
            // Update beauty users state
            val isLikeground = when (loadSelfInfo()?.gender) {
                // For gender 1 the empty view shows while fewer than two users are loaded, so one
                // user still counts as empty; for other values it shows only at zero.
                1 -> items.size < 2
                else -> items.isEmpty()
            }
            emptyLayout.visibility = if (isLikeground) View.VISIBLE else View.GONE
        }

        viewModel.beautyPagingData.observe(viewLifecycleOwner) {
            // Submits with the fragment's lifecycle rather than the view lifecycle.
            adapter.submitData(lifecycle, it)
        }
        viewModel.helloEvent.observe(viewLifecycleOwner) {
            onAdapterRefreshRequested(it)
        }

        // Setup BlurView
        val blurViewTop = view.findViewById<BlurView>(R.id.blurViewTop)
        // The blur is set up only when the activity and its window are present; it samples the
        // content view and clears frames with the decor background.
        activity?.window?.decorView?.let { rootView ->
            blurViewTop.setupWith(
                rootView.findViewById(android.R.id.content),
                RenderScriptBlur(view.context)
            )
                .setFrameClearDrawable(rootView.background)
                .setBlurRadius(20f)
        }
        // watch the auto listen event.
        refreshEvent.observe(viewLifecycleOwner) {
            onAutoListenChanged(it)
        }

        // set list background color by theme.
        swipeRefreshLayout.setBackgroundColor(getColor(if (ThemeManager.isThemeSwitchable()) "#FFFFFF" else "#151515"))
    }

    private val viewModel: ExploreViewModel by viewModels()
    /**
     * Refreshes the list when helloEvent carries a value, then clears the event so it is handled
     * once.
     */
    private fun onAdapterRefreshRequested(any: Any?) {
        if (any == null) return
        adapter.refresh()
        viewModel.helloEvent.value = null
    }

    /**
     * Lazy and held by the fragment, so the same adapter and its paging state survive view
     * recreation.
     */
    private val adapter: BoysBaseAdapter by lazy {
        BoysBaseAdapter(DiffCallback())
    }

    class DiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId
        }

        override fun areContentsTheSame(
            oldItem: UserInfo,
            newItem: UserInfo
        ): Boolean {
            // Requires full equality, so any changed field rebinds the row even when the id is
            // unchanged.
            return newItem.userId == oldItem.userId && newItem == oldItem
        }
    }

    /**
     * Called from pull-to-refresh; pending state in the view model is cleared before paging
     * reloads.
     */
    private fun reloadData() {
        viewModel.clearBeautyPending()
        adapter.refresh()
    }

    private fun onAutoListenChanged(any: Any?) {
        if (any == null) return
        viewModel.clearBeautyPending()
        adapter.refresh()
        // clear event
        refreshEvent.value = null
    }

    /**
     * Non-female users get 10dp side padding. The bottom padding clears the bottom inset plus
     * 53dp, e.g. a 48px inset at density 1 gives 101px.
     */
    private fun applyListPadding(recyclerView: RecyclerView, any: Any?) {
        any ?: return
        val isFemale = loadSelfInfo()?.gender == 2
        val horizontalPadding = if (isFemale) 0 else dpToPx(10)
        val topPadding = dpToPx(0) + dpToPx(3)
        val bottomPadding = getBottomInsetOrZero() + dpToPx(50) + dpToPx(3)
        recyclerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
    }
}
