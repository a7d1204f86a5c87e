/*
 * Shows the user's close friends as a paged three-column grid. The view model feeds three LiveData
 * streams. pagingData goes to the adapter, listData toggles the empty layout, and loading drives
 * the refresh spinner. Pull-to-refresh disables the view model's cache and then refreshes the
 * adapter. Each cell shows an avatar, a name, the intimacy level and the online state, and a tap
 * opens AtvUser2 with the friend's memberId. Separately, the top-level functions fill a
 * process-wide LiveData from the API on an IO scope. This activity does not read that LiveData.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.model.BestFriendInfo
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.formatOnlineStatus
import core.loadImage
import core.setOnSingleClickListener
import core.startActivityFromTop
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import core.logDebug

class AtvBestFriend : SuperActivity() {

    private val viewModel: BestFriendViewModel by lazy {
        BestFriendViewModel()
    }

    private val adapter: BestFriendAdapter by lazy {
        BestFriendAdapter(diffCallbackOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的密友页面"

        setContentView(R.layout.atv_list)
        findViewById<TitleLayout>(R.id.topLayout).loadingText.text = "我的密友"

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@AtvBestFriend, 3)
            // With no item animator, rows rebound after a refresh or diff change without change
            // animations.
            itemAnimator = null
            adapter = this@AtvBestFriend.adapter
            val dp10 = dpToPx(10)
            setPadding(dp10, dp10, dp10, dp10)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { refreshFriends() }

            viewModel.loading.observe(this@AtvBestFriend) {
                isRefreshing = it
            }
        }
        val emptyLayout = findViewById<View>(R.id.emptyLayout)
        // Emptiness comes from listData, not from the adapter's item count, so the two can
        // disagree while pages load.
        viewModel.listData.observe(this) {
            emptyLayout.visibility = if (it.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        viewModel.pagingData.observe(this) {
            // submitData is tied to the activity lifecycle, and each new PagingData replaces the
            // previous one in the adapter.
            adapter.submitData(lifecycle, it)
        }

        emptyLayout.alpha = if (ThemeManager.isThemeSwitchable()) {
            1.0f
        } else {
            0.8f
        }
    }

    private fun diffCallbackOf() = BestFriendDiffCallback()

    private fun refreshFriends() {
        // Disabling the cache comes first, so it takes effect before adapter.refresh starts a new
        // load.
        viewModel.disableCache()
        adapter.refresh()
    }

    class BestFriendAdapter(
        pagingAdapterDiff: DiffUtil.ItemCallback<BestFriendInfo>
    ) : PagingDataAdapter<BestFriendInfo, RecyclerView.ViewHolder>(pagingAdapterDiff) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BestFriendViewHolder) {
                // getItem can return null, for example for a placeholder, and such rows are left
                // unbound.
                getItem(position)?.let {
                    holder.bind(it)
                }
            }
        }

        /**
         * There is one view type, so every row is a BestFriendViewHolder, and the type check in
         * onBindViewHolder always passes.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BestFriendViewHolder(parent)
    }

    class BestFriendViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).run {
            inflate(
                R.layout.best_friend_view_holder,
                parent,
                false
            )
        }
    ) : RecyclerView.ViewHolder(rootView) {

        val avatarView: ImageView = rootView.findViewById(R.id.avatar)
        val nameView: TextView = rootView.findViewById(R.id.name)
        val infoView: TextView = rootView.findViewById(R.id.info)

        fun bind(item: BestFriendInfo) {
            avatarView.loadImage(item.profilePicture, 0, 0)
            nameView.text = item.nickName
            infoView.visibility = View.VISIBLE

            val sr = SpannableBuilder()
            // A null score counts as 0, and toInt truncates, so a score of 3.9 shows as "Lv.3".
            sr.appendText("亲密度Lv.${(item.intimacyScore ?: 0.0f).toInt()} ")
            // An onlineStatus of 1 appends the online tag. Otherwise the time elapsed since
            // lastOnlineTime goes to formatOnlineStatus: with now at 1,000,000 and a last time of
            // 400,000, it gets 600,000. A null lastOnlineTime appends nothing.
            if (item.onlineStatus != 1) {
                item.lastOnlineTime?.let { lastOnlineTime ->
                    val onlineStatus = formatOnlineStatus(System.currentTimeMillis() - lastOnlineTime)
                    sr.appendText("$onlineStatus ")
                }
            } else {
                sr.appendText("[在线] ")
            }
            infoView.text = sr

            // The listener is reset on every bind, so a recycled holder opens the friend it is
            // bound to now.
            itemView.setOnSingleClickListener {
                val intent = Intent(itemView.context, AtvUser2::class.java)
                intent.putExtra("userId", item.memberId)
                startActivityFromTop(intent)
            }
        }
    }
}

/**
 * A single instance for the whole process, shared by every caller of requestMyBestFriendList and
 * getBestFriendList.
 */
private val bestFriendListState = MutableLiveData<List<BestFriendInfo>>()

fun requestMyBestFriendList() {
    logDebug { "requestMyBestFriendList" }
    // Runs off the main thread, so results are published with postValue rather than setValue.
    getIoScope().launch(Dispatchers.IO) {
        processRequest { api.userBestFriendList(1) }
            .onSuccess {
                // A null result and a failure both post an empty list, so observers cannot tell an
                // error from having no friends.
                bestFriendListState.postValue(it ?: emptyList())
            }.onFailure {
                bestFriendListState.postValue(emptyList())
            }
    }
}

/**
 * This returns the mutable instance itself, so callers can also post to it.
 */
fun getBestFriendList(): MutableLiveData<List<BestFriendInfo>> {
    return bestFriendListState
}
