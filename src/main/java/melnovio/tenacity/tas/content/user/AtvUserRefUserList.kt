/*
 * Shows a paged list of users for a room number and a reference type, both read from the launching
 * intent. A view model built by a factory from those two extras exposes paging data. The activity
 * observes that data and hands it to the adapter, which binds each loaded item into a
 * UserViewHolder. Pull-to-refresh clears the view model's users and then asks the adapter to
 * reload. Rows are matched by userId.
 */
package melnovio.tenacity.tas.content.user

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.content.explore.UserViewHolder
import melnovio.tenacity.tas.model.UserInfo
import androidx.lifecycle.ViewModelProvider
import com.xiaoxinrui.pingtai.R
import core.SuperActivity

class AtvUserRefUserList : SuperActivity() {

    /**
     * Falls back to 0 when the extra is absent; lazy, so the intent is read only on first use.
     */
    private val roomNo by lazy { intent.getIntExtra("roomNo", 0) }
    /**
     * A missing extra becomes an empty string, which selects the non-"following" title.
     */
    private val refType by lazy { intent.getStringExtra("refType") ?: "" }

    /**
     * Lazy, so the factory gets the already-read roomNo and refType on first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this, AtvUserViewModel.UserViewModelFactory(roomNo, refType)
        )[AtvUserViewModel::class.java]
    }

    private val adapter by lazy { UserAdapter(createDiffCallback()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_user_ref_user_list)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@AtvUserRefUserList)
            adapter = this@AtvUserRefUserList.adapter
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is hidden at once rather than when the reload finishes.
            swipeRefreshLayout.isRefreshing = false
            // clearUsers runs before adapter.refresh(), so the view model drops its users before
            // the reload is requested.
            viewModel.clearUsers()
            adapter.refresh()
        }
        findViewById<TitleLayout>(R.id.topLayout).apply {
            loadingText.text = (if (refType == "following") "正在关注的人" else "粉丝")
        }

        // Passing the lifecycle lets submitData stop collecting an earlier PagingData when a newer
        // one arrives.
        viewModel.pagingData.observe(this) { pagingData ->
            adapter.submitData(lifecycle, pagingData)
        }
    }

    class UserDiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(
            oldItem: UserInfo, newItem: UserInfo
        ): Boolean {
            return newItem.userId == oldItem.userId
        }

        override fun areContentsTheSame(
            oldItem: UserInfo, newItem: UserInfo
        ): Boolean {
            // A matching userId alone keeps the row; contents match only when the whole UserInfo
            // is equal, so any changed field rebinds it.
            return newItem.userId == oldItem.userId && newItem == oldItem
        }
    }

    private fun createDiffCallback() = UserDiffCallback()

    class UserAdapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<UserInfo>
    ) : PagingDataAdapter<UserInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // getItem gives null for placeholder positions not yet loaded, and those rows are left
            // unbound.
            if (holder is UserViewHolder) getItem(position)?.let { holder.bind(it) }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            return UserViewHolder(parent)
        }
    }
}
