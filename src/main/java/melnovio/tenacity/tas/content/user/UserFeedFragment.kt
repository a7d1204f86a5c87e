/*
 * Shows one user's feed as a paged list with swipe-to-refresh. The user id read from the arguments
 * keys both the view model and its paging data. The paging adapter is built with a diff callback.
 * The view model's loading flag drives the refresh spinner, and its paging data is submitted to
 * the adapter. A swipe calls the adapter's refresh. Delete and like clicks raised by the adapter
 * go to the view model along with the adapter.
 */
package melnovio.tenacity.tas.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getStatusBarHeightOrZero

class UserFeedFragment : SuperFragment() {

    companion object {
        /**
         * Stores the id under the "userId" key, which the lazy userId property reads back.
         */
        fun newInstance(userId: Int) = UserFeedFragment().apply {
            arguments = Bundle().apply {
                putInt("userId", userId)
            }
        }
    }

    private val userId by lazy {
        // Yields 0 when no arguments bundle is set; getInt also returns 0 when the key is absent.
        arguments?.getInt("userId") ?: 0
    }

    private val viewModel by lazy {
        return@lazy UserFeedViewModel.UserFeedViewModelFactory(userId).create(UserFeedViewModel::class.java)
    }

    private val adapter by lazy {
        UserFeedAdapter(createDiffCallback())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout
            .setColorSchemeResources(R.color.primary)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The spinner starts right under the status bar and travels 40 dp further. For example,
        // with a 24 px status bar and 40 dp equal to 120 px, it moves from 24 to 144 px.
        val start = 0.dpToPx() + getStatusBarHeightOrZero()
        val end = 40.dpToPx() + start
        swipeRefreshLayout
            .setProgressViewOffset(false, start, end)
        recyclerView
            .adapter = adapter
        // With no item animator, rows changed by like or delete redraw without animation.
        recyclerView.itemAnimator = null
        recyclerView
            .layoutManager = LinearLayoutManager(view.context)

        swipeRefreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
        // Type strings other than "delete" and "like" are ignored. The safe cast hands null to the
        // view model when the item is not a FeedDetailInfo.
        adapter.setOnItemClickListener { type, feed ->
            when (type) {
                "delete" -> {
                    viewModel.delete(feed as? FeedDetailInfo, adapter)
                }
                "like" -> {
                    viewModel.like(feed as? FeedDetailInfo, adapter)
                }
            }
        }

        viewModel
            .loading
            .observe(viewLifecycleOwner) {
                swipeRefreshLayout.isRefreshing = it
            }

        // Submits with the fragment lifecycle, so paging work follows the fragment rather than its
        // view.
        viewModel
            .pagingData
            .observe(viewLifecycleOwner) { pagingData ->
                adapter.submitData(lifecycle, pagingData)
            }
    }

    private fun createDiffCallback(): DiffUtil.ItemCallback<FeedDetailInfo> {
        return FeedDiffCallback()
    }

    class FeedDiffCallback : DiffUtil.ItemCallback<FeedDetailInfo>() {
        /**
         * Two entries count as the same item only when their dynamicId matches and the whole
         * objects are equal. Their contents are compared by dynamicId alone.
         */
        override fun areItemsTheSame(
            oldItem: FeedDetailInfo,
            newItem: FeedDetailInfo
        ): Boolean {
            return newItem.dynamicId == oldItem.dynamicId && newItem == oldItem

        }

        override fun areContentsTheSame(
            oldItem: FeedDetailInfo,
            newItem: FeedDetailInfo
        ): Boolean {
            return newItem.dynamicId == oldItem.dynamicId
        }

    }

}
