/*
 * Shows a paged list of FriendList entries with pull-to-refresh. The view model's pagingData goes
 * to the adapter, and its loadingState drives the refresh spinner. A swipe first clears the view
 * model and then asks the adapter to reload.
 */
package melnovio.tenacity.tas.content.invite.newui

import android.os.Bundle
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.binding.ActivityAtvMyGirlsBinding
import melnovio.tenacity.ui.records.FriendRechargeAdapter
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.FriendList
import com.xiaoxinrui.pingtai.R
import core.SuperActivity

class ListMyCamGirl : SuperActivity() {

    /**
     * Resolved lazily, so it must first be touched after setContentView, as onCreate does; any
     * earlier access would find no view.
     */
    private val titleLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }
    private lateinit var binding: ActivityAtvMyGirlsBinding
    /**
     * Created directly rather than through ViewModelProvider, so each activity instance builds its
     * own and none is retained when the activity is recreated.
     */
    private val viewModel by lazy { ListInviteCamgirlViewModel() }
    private val adapter = FriendRechargeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAtvMyGirlsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        titleLayout.loadingText.text = "主播收益"
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // 配置SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        // 处理刷新状态
        viewModel.loadingState.observe(this) { swipeRefreshLayout.isRefreshing = it }

        viewModel.pagingData.observe(this, ::dispatchPaging)

        // 配置RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    private fun dispatchPaging(pagingData: PagingData<FriendList>) {
        adapter.submitData(lifecycle, pagingData)
    }

    /**
     * clearFriends runs before adapter.refresh, so the reload the adapter starts comes after the
     * view model has been cleared.
     */
    private fun refresh() {
        viewModel.clearFriends()
        adapter.refresh()
    }
}
