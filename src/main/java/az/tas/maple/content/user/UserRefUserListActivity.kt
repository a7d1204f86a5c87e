/*
 * Lists either the users someone follows or their followers, chosen by the refType extra, for the
 * roomNo passed in the intent. Both values go into the view model factory, whose paging data feeds
 * the adapter. A separate users LiveData toggles the empty-state view. On refresh the spinner is
 * hidden right away, the view model's first load is marked done, and then the adapter reloads.
 */
package az.tas.maple.content.user

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.adapter.UserInfoAdapter
import az.tas.maple.content.TitleLayout
import az.tas.maple.lifecycle.ViewModelProvider
import az.tas.maple.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.SuperActivity

class UserRefUserListActivity : SuperActivity() {

    private val roomNo by lazy { intent.getIntExtra("roomNo", 0) }
    /**
     * A missing extra becomes an empty string, so any value other than "following" shows the
     * follower titles.
     */
    private val refType by lazy { intent.getStringExtra("refType").orEmpty() }


    private val viewModel by lazy {
        ViewModelProvider(this, AtvUserViewModel.Factory(roomNo, refType))[AtvUserViewModel::class.java]
    }

    private val adapter by lazy {
        UserInfoAdapter(createDiffCallback())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = if (refType == "following") "我的关注的人页面" else "我的粉丝页面"
        setContentView(R.layout.list_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once rather than waiting for the load, since nothing here
            // watches loading state.
            swipeRefreshLayout.isRefreshing = false
            // This is called before refresh() so the view model knows the reload is not the first
            // one.
            viewModel.markFirstLoadDone()
            adapter.refresh()
        }
        findViewById<TitleLayout>(R.id.topLayout).setTitle(if (refType == "following") "正在关注的人" else "粉丝")

        // 空状态视图
        val emptyLayout = findViewById<View>(R.id.emptyLayout)

        // 观察数据变化，控制空状态显示
        viewModel.users.observe(this) { users ->
            emptyLayout.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.pagingData.observe(this) {adapter.submitData(lifecycle, it) }
    }

    private fun createDiffCallback(): UserDiffCallback {
        return UserDiffCallback()
    }

    class UserDiffCallback : DiffUtil.ItemCallback<UserInfo>() {

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            // Content counts as unchanged only when the userId matches and the two objects are
            // equal by equals.
            return newItem.userId == oldItem.userId && newItem == oldItem
        }

        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId
        }

    }

}
