/*
 * Shows the conversation list as a paged RecyclerView with pull-to-refresh. The view model's
 * paging data is submitted to the adapter, and its loading state drives the refresh spinner. The
 * adapter reloads on four triggers: a call to f0, a swipe, the connection status moving into
 * CONNECTED, and a non-null value on the conversation signal. The diff callback keys rows by
 * targetId.
 */
package az.tas.maple.content.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.adapter.ConversationAdapter
import az.tas.maple.content.requestNoReplyYetList
import az.tas.maple.getSelfInfo
import com.xiaoxinrui.pingtai.R
import core.RtmSDK
import core.SuperFragment
import core.dp
import core.getEdgeToEdgeFeature
import core.navigationBarHeight
import core.statusBarHeight
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Conversation

class ConversationItemFragment : SuperFragment() {
    private val viewModel: ConversationViewModel by viewModels()
    /**
     * Last status seen by the observer; it starts null, so the first CONNECTED emission counts as
     * a new connection and reloads the list.
     */
    private var connectionStatus: ConnectionStatus? = null
    /**
     * Built lazily on first use and held by the fragment, so the same adapter is reused when the
     * view is recreated.
     */
    private val adapter by lazy { ConversationAdapter(createDiffCallback()) }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.list_fragment, container, false)
    }

    /**
     * Reloads the adapter's pages and asks the view model to update conversations from system
     * messages.
     */
    override fun f0() {
        super.f0()
        adapter.refresh()
        viewModel.updateConversationBySystemMessage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {onRefresh(swipeRefreshLayout, this) }
        // Keep the refresh spinner below the status bar and the top header
        swipeRefreshLayout.setProgressViewOffset(false, dp(50)+statusBarHeight()+dp(20),
            dp(50)+statusBarHeight()+dp(40))

        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Padding changes only when the emitted value is non-null; a null leaves the current
        // padding as it is.
        getEdgeToEdgeFeature().observe(viewLifecycleOwner) {
            applyListPadding(rv, it)
        }
        rv.adapter = adapter
        // With no item animator, refreshed rows swap in without change animations.
        rv.itemAnimator = null
        rv.layoutManager = LinearLayoutManager(requireContext())
        RtmSDK.getConnectionStatus().observe(viewLifecycleOwner){ status ->
            // Reload the list once the connection has just been (re)established
            if (status == ConnectionStatus.CONNECTED && connectionStatus!=ConnectionStatus.CONNECTED){
                adapter.refresh()
            }
            connectionStatus = status
        }
        viewModel.loadingState.observe(viewLifecycleOwner){
            swipeRefreshLayout.isRefreshing = it
        }
        viewModel.pagingData.observe(viewLifecycleOwner){
            adapter.submitData(lifecycle, it)
        }
        getConversationSignal().observe(viewLifecycleOwner) {
            onConversationChanged(it)
        }
    }

    fun createDiffCallback() = ConversationDiffCallback()

    private fun applyListPadding(view: RecyclerView, permission: Any?) {
        permission?.let {
            // Adds 49 dp beyond the status bar at the top and beyond the navigation bar at the
            // bottom.
            view.setPadding(0, statusBarHeight() + dp(49), 0, navigationBarHeight() + dp(49))
        }
    }

    private fun onConversationChanged(it: Any?) {
        it?.let {
            adapter.refresh()
            // Only non-null values reach this block, so the null passed through jK does not set
            // off another refresh here.
            getConversationSignal().jK(null)
        }
    }

    class ConversationDiffCallback : DiffUtil.ItemCallback<Conversation>() {
        override fun areItemsTheSame(oldItem: Conversation, newItem: Conversation): Boolean =
            newItem.targetId == oldItem.targetId

        override fun areContentsTheSame(oldItem: Conversation, newItem: Conversation): Boolean =
            newItem.targetId == oldItem.targetId && newItem == oldItem
    }

    private fun onRefresh(swipeRefreshLayout: SwipeRefreshLayout, conversationItemFragment: ConversationItemFragment) {
        // Reconnects only when not connected; once the connection comes back, the status observer
        // reloads the list again.
        if (RtmSDK.getConnectionStatus().value!=ConnectionStatus.CONNECTED) {
            RtmSDK.reconnect()
        }
        // Only when the user's gender value is 2 is the no-reply-yet list also requested, with
        // true passed in.
        if (getSelfInfo()?.gender == 2) {
            requestNoReplyYetList(true)
        }
        // The spinner is cleared at once, but the loadingState observer can turn it back on while
        // data loads.
        swipeRefreshLayout.isRefreshing = false
        conversationItemFragment.adapter.refresh()
        conversationItemFragment.viewModel.updateConversationBySystemMessage()
    }
}
