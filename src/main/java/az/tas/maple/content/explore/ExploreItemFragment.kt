/*
 * Shows one explore list of users, chosen by the "type" argument, in a pull-to-refresh
 * RecyclerView fed by a paging adapter. The view model is built lazily from that type.
 * onViewCreated then wires the refresh gesture, the inset-driven padding, a layout manager chosen
 * from the signed-in user's gender, and the adapter's action callback. LiveData from the view
 * model drives the refresh spinner, the empty view and the paging stream, while greeting results
 * from PopSayHello are passed back to the view model. Create instances through newInstance,
 * because the type is read from the arguments with a non-null assertion.
 */
package az.tas.maple.content.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.content.PopSayHello
import az.tas.maple.content.live.LiveController
import az.tas.maple.lifecycle.ViewModelProvider
import az.tas.maple.model.UserInfo
import az.tas.maple.selfInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dp
import core.navigationBarHeight
import core.statusBarHeight
import core.windowInsetsChanged

class ExploreItemFragment : SuperFragment() {

    /**
     * This is read on first access. It throws a NullPointerException if the arguments or the
     * "type" entry are missing, which newInstance prevents.
     */
    private val typeLazy = lazy { D8()?.getString("type")!! }
    /**
     * The view model is scoped to this fragment, and its factory receives the type, so the list it
     * serves depends on that argument.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this, ExploreViewModel.Factory(type)).get(ExploreViewModel::class.java) }
    private val adapterLazy = lazy { ExploreAdapter(createDiffCallback()) }

    companion object Factory {
        fun newInstance(type: String): ExploreItemFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = ExploreItemFragment()
            fragment.T0(args)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(LJ()).inflate(R.layout.list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            // A manual refresh marks the first load as done before the adapter call.
            viewModel.markFirstLoadDone()
            adapter.vl()
        }
        // The spinner's start and end offsets both clear the status bar plus dp(50), and the end
        // sits dp(20) below the start: dp(70) versus dp(90) beyond the bar.
        swipeRefreshLayout.setProgressViewOffset(false, dp(50) + statusBarHeight() + dp(20),
            dp(50) + statusBarHeight() + dp(40))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Padding is recomputed on every non-null inset change. The top clears the status bar plus
        // dp(48), and the bottom clears the navigation bar plus dp(53). Gender 2 drops the side
        // padding.
        windowInsetsChanged().observe(viewLifecycleOwner) { value ->
            if (value != null) {
                val padding = if (selfInfo?.gender == 2) 0 else dp(10)
                recyclerView.setPadding(padding, statusBarHeight() + dp(48),
                    padding,
                    navigationBarHeight() + dp(50) + dp(3))
            }
        }
        recyclerView.setAdapter(adapter)
        recyclerView.setItemAnimator(null)
        // Gender 2 gets a single-column linear list. Any other value, including a null selfInfo,
        // gets a two-column vertical staggered grid.
        recyclerView.setLayoutManager(if (selfInfo?.gender == 2) {
            LinearLayoutManager(LJ())
        } else {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        })

        // The tag is cast to Int?, so a non-Int tag throws a ClassCastException. Action names
        // other than these three are ignored.
        adapter.setCallback { action, userTag ->
            when(action) {
                "sayHelloByBoy" -> {
                    viewModel.sayHelloByBoy(userTag as Int?)
                }
                "sayVideoByBoy" -> {
                    LiveController.startVideoCall(Lo(), userTag as Int?)
                }
                "sayHelloByGirl" -> {
                    val pop = PopSayHello.newInstance(false, userTag as Int?)
                    pop.show(Z6())
                }
            }
        }
        // The null check makes this observer skip empty values, including the null passed back
        // after the pair is forwarded, so each result reaches the view model once.
        PopSayHello.sayHelloResult.observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.sayHelloByGirl(it.first, it.second)
                PopSayHello.sayHelloResult.jK(null)
            }
        }
        viewModel.getLoadingState().observe(viewLifecycleOwner) {
            swipeRefreshLayout.setRefreshing(it)
        }
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.getUsers().observe(viewLifecycleOwner) {
            // Gender 1 keeps the empty view until at least two users are listed
            val empty = if (selfInfo?.gender == 1) {
                // With gender 1, a single user still shows the empty view. Other genders, or a
                // null selfInfo, hide it as soon as one user exists.
                it.size < 2
            } else {
                it.isEmpty()
            }
            emptyLayout.setVisibility(if (empty) View.VISIBLE else View.GONE)
        }

        viewModel.getPagingData().observe(viewLifecycleOwner) {
            // The fragment's lifecycle, not the view's, is passed with each new paging stream.
            adapter.submitData(lifecycle, it)
        }
        viewModel.getGreetingEvent().observe(viewLifecycleOwner) {
            // The same null-skip pattern as the greeting result above, so each event triggers the
            // adapter call once.
            if (it != null) {
                adapter.vl()
                viewModel.getGreetingEvent().jK(null)
            }
        }
    }

    private val adapter: ExploreAdapter by adapterLazy
    private fun createDiffCallback() = UserDiffCallback()

    private val type: String by typeLazy
    private val viewModel: ExploreViewModel by viewModelLazy

    /**
     * q9 requires the same userId and full equality, while g1 compares userId alone.
     */
    class UserDiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun q9(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId && newItem.equals(oldItem)
        }

        override fun g1(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId
        }
    }
}
