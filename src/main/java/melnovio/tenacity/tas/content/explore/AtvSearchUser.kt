/*
 * Screen for searching users by a typed query and listing the matches. The submit button and
 * pull-to-refresh both call performSearch, which raises the loading flag, runs api.indexSearch on
 * the IO dispatcher, then switches to the main thread to publish the results and clear the flag.
 * Two LiveData fields connect the request to the UI: loading drives the submit button's spinner
 * and enabled state, and searchResults replaces the adapter's rows. A theme observer recolours the
 * header, the back button and the search field.
 */
package melnovio.tenacity.tas.content.explore

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.getStatusBarHeightOrZero
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvSearchUser : SuperActivity() {

    // 搜索框区域
    private val searchText by lazy { findViewById<EditText>(R.id.searchText) }
    private val submit by lazy { findViewById<View>(R.id.submit) }
    private val submitText by lazy { findViewById<TextView>(R.id.submitText) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }

    private val searchResults = MutableLiveData<List<UserInfo>>()
    private val loading = MutableLiveData<Boolean>()
    private val adapter by lazy { UserAdapter() }

    // ============ 执行搜索 ============

    private fun performSearch() {
        // Trimming before the empty check means a query of only spaces is rejected and sends no
        // request.
        val q = searchText.text.trim().toString()
        if (q.isEmpty()) {
            showTip("请输入搜索内容")
            return
        }
        // This is set on the main thread before the coroutine starts, so the observer disables
        // submit right away and further taps cannot start another request while one is pending.
        loading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                api.indexSearch(q, 1, 40)
            }.onSuccess {
                // LiveData.value may only be assigned on the main thread, so the IO coroutine
                // switches back before touching either field.
                withContext(Dispatchers.Main) {
                    // A null body or null content becomes an empty list, so the adapter is cleared
                    // rather than keeping the previous results.
                    searchResults.value = it?.content.orEmpty()
                    loading.value = false
                }
            }.onFailure {
                // On failure only the loading flag is reset, and the earlier results stay on
                // screen.
                withContext(Dispatchers.Main) {
                    loading.value = false
                }
            }
        }
    }

    // ============ 生命周期 ============

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_search_user)

        // 状态栏边距
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, getStatusBarHeightOrZero(), 0, 0)

        // 返回按钮
        val close = findViewById<ImageView>(R.id.close)
        close.setOnClickListener { finish() }

        // RecyclerView + SwipeRefresh
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Without an item animator, no change animation runs when replaceItems swaps the whole
            // list.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@AtvSearchUser)
            adapter = this@AtvSearchUser.adapter
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The refresh spinner is dismissed at once, because progress is shown through the
            // submit button's loading state instead.
            swipeRefreshLayout.isRefreshing = false
            performSearch()
        }

        // 提交按钮
        submit.setOnSingleClickListener { performSearch() }

        // Loading 状态观察
        loading.observe(this) { b ->
            submitLoading.visibility = if (b) View.VISIBLE else View.GONE
            // INVISIBLE keeps the text's layout space, so the button keeps its size while the
            // spinner replaces the label.
            submitText.visibility = if (b) View.INVISIBLE else View.VISIBLE
            submit.alpha = if (b) 0.5f else 1f
            submit.isEnabled = !b
        }

        // 数据观察
        searchResults.observe(this) { list ->
            adapter.replaceItems(list)
        }

        // ============ 主题切换 ============

        val topLayout = findViewById<View>(R.id.topLayout)
        // LiveData sends its current value to a newly registered observer, so the colours are
        // applied on creation as well as on later theme changes.
        ThemeManager.theme.observe(this) { isLight ->
            close.imageTintList = ColorStateList.valueOf(
                if (isLight) getColor("#101418") else getColor("#FFFFFF")
            )
            searchText.apply {
                setBackgroundResource(if (isLight) R.drawable.z_ffffff_10 else R.drawable.z_1b1c1e_10)
                setTextColor(if (isLight) getColor("#101418") else getColor("#FFFFFF"))
                setHintTextColor(getColor(if (isLight) "#566470" else "#AAAAAA"))
            }
            topLayout.setBackgroundColor(
                if (isLight) getColor("#FFFFFF") else getColor("#212429")
            )
        }
    }

    // ============ 适配器 ============

    class UserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter owns this list, and the activity changes it only through replaceItems.
         */
        val items = mutableListOf<UserInfo>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from onCreateViewHolder as a UserViewHolder, so this check always
            // passes with the current single view type.
            if (holder is UserViewHolder) {
                holder.bind(items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserViewHolder(parent)
        }

        override fun getItemCount() = items.size

        fun replaceItems(sourceList: List<UserInfo>) {
            items.clear()
            items.addAll(sourceList)
            // No diff is computed, so every visible row is rebound after each search.
            notifyDataSetChanged()
        }
    }
}
