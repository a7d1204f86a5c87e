/*
 * Shows one paged feed list for the type stored in its arguments. The type picks a FeedViewModel
 * through its factory. The view model's pagingData goes to FeedAdapter, its loading flag drives
 * the refresh spinner, and its feeds list toggles the empty layout. Pull-to-refresh and the shared
 * itemEvents both run markNoMore and then adapter.refresh. Delete and like actions from list items
 * go back to the view model.
 */
package az.tas.maple.content.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.arch.EventLiveData
import az.tas.maple.arch.ViewModelLoader
import az.tas.maple.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dp
import core.navigationBarHeight
import core.statusBarHeight
import core.windowInsetsEvent

class FeedItemFragment : SuperFragment() {

    companion object {
        class DiffCallback : DiffUtil.ItemCallback<FeedDetailInfo>() {

            /**
             * Items are matched by dynamicId alone, so an edited item keeps its row.
             */
            override fun areItemsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
                return newItem.dynamicId == oldItem.dynamicId
            }

            override fun areContentsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
                // Contents count as unchanged only when the ids match and the whole objects
                // compare equal.
                return newItem.dynamicId == oldItem.dynamicId && newItem == oldItem
            }

        }

        // A non-null value makes the type 1 list reload once, then it is cleared.
        val itemEvents = EventLiveData<Any?>()

        /**
         * Storing the type in the arguments bundle keeps it across fragment recreation.
         */
        fun newInstance(type: Int): FeedItemFragment {
            return FeedItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    /**
     * This throws if no arguments bundle was set; a bundle without the key gives 0.
     */
    private val type by lazy { arguments?.getInt("type")!! }
    /**
     * Being lazy, the view model is created on first use, after the arguments are in place.
     */
    private val viewModel by lazy { ViewModelLoader(this, FeedViewModel.Factory(type)).get(FeedViewModel::class.java) }
    private val adapter by lazy { FeedAdapter(DiffCallback()) }
    /**
     * The view is looked up on every access and is null while no view exists.
     */
    private val recyclerView: RecyclerView? get() = view?.findViewById(R.id.recyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.markNoMore()
            adapter.refresh()
        }
        // Start and end offsets add the status bar to fixed dp values; for example, a 24dp status
        // bar gives 94dp and 114dp.
        swipeRefreshLayout.setProgressViewOffset(
            false,
            50.dp() + statusBarHeight() + 20.dp(),
            50.dp() + statusBarHeight() + 40.dp()
        )
        windowInsetsEvent().observe(viewLifecycleOwner) {
            // Null inset events are skipped.
            it ?: return@observe
            // Padding clears the status bar plus a 49dp top bar and the navigation bar plus 48dp
            // at the bottom.
            recyclerView?.setPadding(0, statusBarHeight() + 49.dp(), 0, navigationBarHeight() + 48.dp())
        }
        recyclerView?.adapter = adapter
        // Other action names are ignored, and a payload that is not a FeedDetailInfo reaches the
        // view model as null.
        adapter.setActionListener { action, any ->
            when {
                action == "delete" -> viewModel.delete(any as? FeedDetailInfo)
                action == "like" -> viewModel.like(any as? FeedDetailInfo)
            }
        }
        recyclerView?.itemAnimator = null
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        viewModel.loading.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.feeds.observe(viewLifecycleOwner) {
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(viewLifecycleOwner) {
            // Data is submitted against the fragment's lifecycle, not the view lifecycle.
            adapter.submitData(lifecycle, it)
        }
        // Every live list sees the shared event, but only the type 1 list reloads. It then resets
        // the value to null, so the same event does not reload it again.
        itemEvents.observe(viewLifecycleOwner) {
            when {
                it != null -> if (type == 1) {
                    viewModel.markNoMore()
                    adapter.refresh()
                    itemEvents.value = null
                }
            }
        }
    }

}
