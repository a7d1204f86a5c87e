/*
 * Shows one user's feed as a paged, swipe-to-refresh list, with that user's id read from the
 * fragment arguments that newInstance fills in. The adapter, built with FeedDiffCallback, gets its
 * pages from the view model's paging data. A pull on the list reloads it through
 * adapter.refresh(), and the view model's loading flag shows or hides the spinner. Delete and like
 * taps from rows go to the view model together with the adapter.
 */
package az.tas.maple.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dp
import core.statusBarHeight

class UserFeedFragment : SuperFragment() {

    /**
     * Reads the key that newInstance writes; with no arguments or no such key the id is 0.
     */
    private val userId by lazy { arguments?.getInt("userId") ?: 0 }

    private val viewModel by lazy {
        UserFeedViewModel.Factory(userId).create(UserFeedViewModel::class.java)
    }

    private val adapter by lazy {
        UserFeedAdapter(createDiffCallback())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Move the refresh indicator down past the top area
        val startOffset = dp(50) + statusBarHeight()
        // Passing false turns off the spinner's scale animation; it rests at startOffset and can
        // be pulled down another dp(40) past it.
        swipeRefreshLayout.setProgressViewOffset(
            false,
            startOffset,
            startOffset + dp(40)
        )

        recyclerView.adapter = adapter
        // With no item animator, in-place row changes such as a like are redrawn without the
        // default change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        swipeRefreshLayout.setOnRefreshListener{ adapter.refresh() }

        // Only the "delete" and "like" actions are handled; a payload that is not a FeedDetailInfo
        // becomes null through the safe cast.
        adapter.setOnItemClick { action, o ->
            if (action == "delete") {
                viewModel.delete(o as? FeedDetailInfo, adapter)
            }else if (action=="like") {
                viewModel.like(o as? FeedDetailInfo, adapter)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
        // Each new paging snapshot replaces the adapter's data, tied to the fragment's lifecycle.
        viewModel.getPagingData().observe(viewLifecycleOwner) { adapter.submitData(lifecycle, it) }
    }

    private fun createDiffCallback(): FeedDiffCallback {
        return FeedDiffCallback()
    }

    class FeedDiffCallback : DiffUtil.ItemCallback<FeedDetailInfo>() {

        override fun areContentsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
            // The content check repeats the id test and then needs equals, so a changed like count
            // or text rebinds the row.
            return newItem.dynamicId == oldItem.dynamicId && newItem == oldItem
        }

        override fun areItemsTheSame(oldItem: FeedDetailInfo, newItem: FeedDetailInfo): Boolean {
            // Rows are matched by dynamicId alone, so an edited post keeps its position.
            return newItem.dynamicId == oldItem.dynamicId
        }

    }

    companion object {
        fun newInstance(userId: Int) = UserFeedFragment().apply {
            arguments = Bundle().apply { putInt("userId", userId) }
        }
    }
}
