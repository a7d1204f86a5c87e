/*
 * Shows a pull-to-refresh list of users from ExploreViewModel's paging data. The list is one
 * column when the saved user's gender is 2 and a two-column staggered grid otherwise. Taps in
 * ExploreAdapter come back as a string key plus a nullable Int and are routed to greetings, a
 * video invite or the chat screen. Swipe refresh, refreshEvent and helloEvent all end in the same
 * step: clear pending contacts in the view model, then refresh the adapter.
 */
package melnovio.tenacity.tas.content.explore.girls

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.content.explore.ExploreAdapter
import melnovio.tenacity.tas.content.explore.ExploreViewModel
import melnovio.tenacity.tas.content.explore.refreshEvent
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.model.UserInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getBottomInsetOrZero
import core.getColor
import core.getObjectEvents
import core.getStatusBarHeightOrZero
import eightbitlab.com.blurview.BlurView

class GirlsFragment3 : SuperFragment() {

    private val viewModel by viewModels<ExploreViewModel>()
    private val adapter by lazy { ExploreAdapter(UserDiffCallback()) }

    /**
     * Items match by userId alone, and contents count as unchanged only when the userId matches
     * and the two UserInfo objects also compare equal with ==.
     */
    class UserDiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId
        }

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return newItem.userId == oldItem.userId && newItem == oldItem
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.girl_fragment3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener { refreshData() }
            // The spinner starts 20dp down and settles at 50dp plus the status bar height plus
            // 40dp, so it appears below the status bar.
            setProgressViewOffset(false, dpToPx(20), dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(40))
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Any non-null object event reapplies the list padding, and the event payload itself
            // is not read.
            getObjectEvents().observe(viewLifecycleOwner) { event ->
                event?.let { applyListPadding(this) }
            }
            adapter = this@GirlsFragment3.adapter
            itemAnimator = null // 禁用动画
            // Gender 2 gets a single-column list, while any other gender, or no saved self info,
            // gets two staggered columns.
            layoutManager = if (loadSelfInfo()?.gender == 2) LinearLayoutManager(requireContext()) else StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Every key treats data as a nullable Int, and keys not listed here fall through the
            // when and do nothing.
            this@GirlsFragment3.adapter.listener = { key, data ->
                when (key) {
                    "sayHelloByBoy" -> {
                        viewModel.sayHelloToBoy(data as Int?)
                    }
                    "sayVideoByBoy" -> {
                        StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, data as Int?)
                    }
                    "sayHelloByGirl" -> {
                        // A direct greeting passes 0 as the second argument, whereas pairChannel
                        // supplies its own second value.
                        viewModel.sayHelloToGirl(data as Int?, 0)
                    }
                    "sayHelloByGirl_sendMessage" -> {
                        val intent = Intent(activity, AtvChat::class.java)
                        intent.putExtra("userId", data as Int?)
                        startActivity(intent)
                    }
                }
            }
        }

        // LiveData replays its last value to new observers, so the pair is cleared to null after
        // use; otherwise a recreated view would send the greeting again. The null set here reaches
        // this observer once more, and let skips it.
        PopSayHello.pairChannel.observe(viewLifecycleOwner) { pair ->
            pair?.let {
                viewModel.sayHelloToGirl(pair.first, pair.second)
                PopSayHello.pairChannel.setValue(null)
            }
        }

        val vAutoListenLoading = view.findViewById<View>(R.id.autoListenLoading)

        // A single flag drives both the swipe spinner and the autoListenLoading overlay, so the
        // two stay in step.
        viewModel.contactLoading.observe(viewLifecycleOwner) {
            swipeRefreshLayout.setRefreshing(it)

            when (it) {
                true -> {
                    vAutoListenLoading.visibility = View.VISIBLE
                }

                false -> {
                    vAutoListenLoading.visibility = View.GONE
                }
            }

        }

        val vEmptyLayout = view.findViewById<View>(R.id.emptyLayout)
        // For example, a gender-1 user with one loaded contact sees the empty layout, but a
        // gender-2 user with one contact does not. A null gender follows the second rule.
        viewModel.contactUsersLiveData.observe(viewLifecycleOwner) { lis ->
            vEmptyLayout.visibility = when {
                loadSelfInfo()?.gender == 1 && lis.size < 2 -> View.VISIBLE
                loadSelfInfo()?.gender != 1 && lis.isEmpty() -> View.VISIBLE
                else -> View.GONE
            }
        }

        viewModel.contactPagingData.observe(viewLifecycleOwner) { userInfoPagingData ->
            adapter.submitData(lifecycle, userInfoPagingData)
        }

        viewModel.helloEvent.observe(viewLifecycleOwner) {adapterReset(it)}

        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        // The blur is set up only when an activity window exists. It blurs the activity's content
        // root at radius 20 and clears each frame with the window background.
        activity?.window?.decorView?.let { decorView ->
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            blurView.setupWith(rootView, RenderScriptBlur(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f)
        }

        refreshEvent.observe(viewLifecycleOwner) {
            adapterClear(it)
        }

        if (ThemeManager.isThemeSwitchable()) {
            swipeRefreshLayout.setBackgroundColor("#FFFFFF".getColor())
        } else {
            swipeRefreshLayout.setBackgroundColor("#151515".getColor())
        }

    }

    /**
     * The event is reset to null after handling for the same replay reason as pairChannel, and
     * adapterReset does the same for helloEvent.
     */
    private fun adapterClear(it: Any?) {
        it?.let {
            viewModel.clearContactPending()
            adapter.refresh()
            refreshEvent.setValue(null)
        }
    }

    private fun adapterReset(it: Any?) {
        it?.let {
            viewModel.clearContactPending()
            adapter.refresh()
            viewModel.helloEvent.setValue(null)
        }
    }

    private fun refreshData() {
        viewModel.clearContactPending()
        adapter.refresh()
    }

    /**
     * For example, with gender 1 the padding is 10dp left and right, 3dp on top, and the bottom
     * inset plus 53dp at the bottom. Gender 2 drops the side padding.
     */
    private fun applyListPadding(rv: RecyclerView) {
        val isGirl = loadSelfInfo()?.gender == 2
        val horizontalPadding = if (isGirl) 0 else dpToPx(10)
        rv.setPadding(
            horizontalPadding,
            dpToPx(0) + dpToPx(3),
            horizontalPadding,
            getBottomInsetOrZero() + dpToPx(50) + dpToPx(3)
        )
    }

}
