/*
 * Shows a paged list of FriendList entries with pull-to-refresh. Here the view model comes from
 * ViewModelProvider, so it survives recreation of the activity. A swipe goes straight to
 * viewModel.refresh(), and its isLoading flag sets the spinner state. Each PagingData the view
 * model emits is passed to the adapter against this activity's lifecycle.
 */
package melnovio.tenacity.tas.content.invite.newui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.binding.ActivityMyFriendsBinding
import melnovio.tenacity.ui.records.FriendRechargeListAdapter
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.FriendList
import com.xiaoxinrui.pingtai.R
import core.SuperActivity

class ListMyFriends : SuperActivity() {
    /**
     * Lazy lookup, valid only once setContentView has run in onCreate.
     */
    private val titleLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }

    private lateinit var binding: ActivityMyFriendsBinding

    private val viewModel by lazy { ViewModelProvider(this)[ListInviteFriendsViewModel::class.java] }

    private val adapter = FriendRechargeListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        titleLayout.loadingText.text = "好友充值"
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // 配置SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // 处理刷新状态
        viewModel.isLoading.observe(this) { swipeRefreshLayout.isRefreshing = it }

        viewModel.pagingData.observe(this, ::dispatchPaging)

        // 配置RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Submitting with the activity lifecycle ties collection of the pages to it, so collection is
     * cancelled when the activity is destroyed.
     */
    private fun dispatchPaging(pagingData: PagingData<FriendList>) {
        adapter.submitData(lifecycle, pagingData)
    }
}
