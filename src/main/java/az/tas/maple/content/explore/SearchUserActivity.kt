/*
 * Searches users by the trimmed text in the search box and lists the first page of results, up to
 * 40 entries. Both the submit button and pull-to-refresh call searchUsers, which sets loadingData,
 * runs the request on the IO dispatcher and hands results back on the main thread. Two LiveData
 * observers then drive the screen: loadingData switches the submit button between its label and a
 * dimmed, disabled spinner state, while usersData refills the adapter and shows the empty layout
 * when no users came back.
 */
package az.tas.maple.content.explore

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
import az.tas.maple.api
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.hideKeyboard
import core.onClick
import core.parseColor
import core.showToast
import core.statusBarHeight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchUserActivity : SuperActivity() {

    private val searchText: EditText by lazy { findViewById(R.id.searchText) }
    private val submitButton: View by lazy { findViewById(R.id.submit) }
    private val submitTextView: TextView by lazy { findViewById(R.id.submitText) }
    private val submitLoadingView: View by lazy { findViewById(R.id.submitLoading) }
    /**
     * Written only when a request succeeds, so a failed search keeps the previous list on screen.
     */
    private val usersData = MutableLiveData<List<UserInfo>>()
    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    private val adapter by lazy { UserAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle("搜索页面")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_user_activity)
        val sysStatusView: ImageView = findViewById(R.id.sysStatusBar)
        sysStatusView.setPadding(0, statusBarHeight(), 0, 0)
        val closeIcon: ImageView = findViewById(R.id.close)
        closeIcon.setOnClickListener {
            onCloseClick(it)
        }

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The swipe indicator is cleared at once; progress is shown only through the submit
            // button's loading state.
            swipeRefreshLayout.isRefreshing = false
            searchUsers()
        }
        submitButton.onClick {
            hideKeyboard(this)
            searchUsers()
        }

        // While true, the submit button is disabled, so another tap on it cannot start a second
        // search until this one finishes.
        loadingData.observe(this) {
            this.submitLoadingView.visibility = if (it) View.VISIBLE else View.GONE
            this.submitTextView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            this.submitButton.alpha = if (it) 0.5f else 1.0f
            this.submitButton.isEnabled = !it
        }

        val emptyLayout: View = findViewById(R.id.emptyLayout)
        usersData.observe(this) {
            adapter.replaceUsers(it)
            // The empty layout also appears when the response had null content, because
            // searchUsers turns that into an empty list.
            emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        val topLayout: View = findViewById(R.id.topLayout)
        closeIcon.imageTintList = ColorStateList.valueOf(parseColor("#333333"))
        searchText.setBackgroundResource(R.drawable.z_f5f5f5_100)
        searchText.setTextColor(parseColor("#333333"))
        searchText.setHintTextColor(parseColor("#A5A5A5"))
        topLayout.setBackgroundColor(parseColor("#FFFFFF"))
        emptyLayout.alpha = 1.0f
    }

    private fun searchUsers() {
        val content = searchText.text.trim().toString()
        // Whitespace-only input such as "   " trims to "" and lands here, so no request runs and
        // loadingData stays unchanged.
        if (content.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        loadingData.value = true
        // The request runs off the main thread, but LiveData.value may only be set on the main
        // thread, hence each withContext(Dispatchers.Main) below.
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { api.search(content, page = 1, size = 40) }
                .onSuccess {
                    withContext(Dispatchers.Main) {
                        usersData.value = it?.content ?: emptyList()
                        loadingData.value = false
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        // Only the loading state is reset; usersData is untouched and no message
                        // is shown.
                        loadingData.value = false
                    }
                }
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Keeps its own list of users; replaceUsers clears it, copies the new list in and redraws
     * every row through notifyDataSetChanged.
     */
    class UserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val users: MutableList<UserInfo> = ArrayList()

        fun replaceUsers(sourceList: List<UserInfo>) {
            users.clear()
            users.addAll(sourceList)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder always returns a UserViewHolder, so every row reaches bind with
            // the user at its position.
            if (holder is UserViewHolder) {
                val user = users[position]
                holder.bind(user)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return users.size
        }

    }

}
