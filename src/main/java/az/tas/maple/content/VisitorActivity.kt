/*
 * A swipe-to-refresh list shows visitors, with paged items fed into a UserInfoAdapter.
 * VisitorViewModel supplies three streams: the paging data passed to the adapter, a loading flag
 * that drives the refresh spinner, and a visitor list whose emptiness shows or hides the empty
 * layout. A pull gesture first clears the view model's refresh-needed state and then makes the
 * adapter reload from the start.
 */
package az.tas.maple.content

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.d1.UserInfoAdapter
import az.tas.maple.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity

class VisitorActivity : SuperActivity() {
    private val viewModel by lazy { VisitorViewModel() }
    private val adapter by lazy {
        UserInfoAdapter(createDiffCallback())
    }
    /**
     * Rows count as the same item when userId matches, and they are redrawn only when the two
     * UserInfo values are not equal.
     */
    class UserDiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId
        }

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            if (newItem.userId != oldItem.userId) return false
            return (newItem == oldItem)
        }
    }

    private fun createDiffCallback() = UserDiffCallback()
    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "访客"
        setContentView(R.layout.list_activity)
        titleLayout.setTitle("访客")
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // With no animator, rows updated by a refresh or page load are redrawn without change
            // or move animations.
            itemAnimator = null
            adapter = this@VisitorActivity.adapter
            layoutManager = LinearLayoutManager(this@VisitorActivity)
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary) // 下拉刷新图标颜色
        swipeRefreshLayout.setOnRefreshListener {
            // The refresh-needed state is cleared before the adapter reloads, so the reload starts
            // after it is reset.
            viewModel.clearRefreshNeeded()
            adapter.refresh()
        }
        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        viewModel.loading.observe(this, swipeRefreshLayout::setRefreshing)
        viewModel.visitors.observe(this) {
            emptyLayout.isVisible = it.isEmpty()
        }
        viewModel.getPagingData().observe(this) {
            // The lifecycle form of submitData does not suspend, and it stops when this activity's
            // lifecycle is destroyed.
            adapter.submitData(lifecycle, it)
        }
    }
}
