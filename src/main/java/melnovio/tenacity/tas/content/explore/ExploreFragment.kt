/*
 * Builds the explore screen: a paged user list shown as one column or as a two-column staggered
 * grid, chosen by the stored self info's gender, inside pull-to-refresh under a blurred top bar.
 * Paging data flows from ExploreViewModel into ExploreAdapter. Row actions from the adapter go
 * back to the view model, to StreamController or to a PopSayHello dialog. Swipe, a finished hello
 * and refreshEvent all reload the list, and swipe and refreshEvent call clearFirstLoad before
 * adapter.refresh. One-shot LiveData values are set back to null after handling.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import eightbitlab.com.blurview.RenderScriptBlur
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.content.PopSayHello
import melnovio.tenacity.tas.content.ranking.AtvRanking
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.getAppChannel
import core.getBottomInsetOrZero
import core.dpToPx
import core.getColor
import core.getObjectEvents
import core.setOnSingleClickListener
import core.startActivityFromTop
import core.getStatusBarHeightOrZero
import eightbitlab.com.blurview.BlurView

class ExploreFragment : SuperFragment() {

    private val viewModel by viewModels<ExploreViewModel>()

    /**
     * The adapter is held by the fragment, not by its view, so the same instance and its paged
     * data are attached again to the new RecyclerView whenever the view is recreated.
     */
    private val adapter by lazy { ExploreAdapter(createDiffCallback()) }

    /**
     * This is looked up on every access and is null while the fragment has no view, hence the safe
     * call when it is tinted.
     */
    private val titleView: TextView? get() = view?.findViewById(R.id.title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return LayoutInflater.from(requireContext()).inflate(R.layout.explore_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sysStatusBar = view.findViewById<ImageView>(R.id.sysStatusBar).apply {
            setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        }
        val userSearch = view.findViewById<ImageView>(R.id.userSearch).apply {
            setOnSingleClickListener {
                startActivityFromTop(Intent(it.context, AtvSearchUser::class.java))
            }
        }
        val ranking = view.findViewById<View>(R.id.ranking).apply {
            // The ranking entry is shown only when the self info's gender is 2, and is hidden when
            // the self info is null.
            isVisible = loadSelfInfo()?.gender == 2
            setOnSingleClickListener { startActivityFromTop(Intent(it.context, AtvRanking::class.java)) }
        }
        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener {
                viewModel.clearFirstLoad()
                adapter.refresh()
            }
            // The spinner starts 20dp below the 50dp bar and the status bar, and stops 20dp
            // further down at 40dp below them.
            setProgressViewOffset(false, dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(20), dpToPx(50) + getStatusBarHeightOrZero() + dpToPx(40))
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Insets are reapplied on each non-null emission, not only once, so the list clears
            // the top bar and bottom inset as they change; the side padding is 0 for gender 2 and
            // 10dp otherwise.
            getObjectEvents().observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    val padding = if (loadSelfInfo()?.gender == 2) 0 else dpToPx(10)
                    setPadding(padding, getStatusBarHeightOrZero() + dpToPx(50) + dpToPx(3), padding, getBottomInsetOrZero() + dpToPx(50) + dpToPx(3))
                }
            })
            adapter = this@ExploreFragment.adapter
            // With no item animator, refreshed rows swap in without change or move animations.
            itemAnimator = null
            // The layout manager is chosen once per view creation, so a later change of gender
            // only takes effect after the view is rebuilt.
            layoutManager = if (loadSelfInfo()?.gender == 2) {
                LinearLayoutManager(requireContext())
            } else {
                StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
            }
        }

        // The id arrives untyped and is cast to Int?; any other action string does nothing.
        adapter.listener = { action, userId ->
            when (action) {
                "sayHelloByBoy" -> viewModel.sayHelloToBoy(userId as Int?)
                "sayVideoByBoy" -> StreamController.sendInviteWithPermissions(activity as AppCompatActivity?, userId as Int?)
                "sayHelloByGirl" -> PopSayHello.newInstance(true, userId as Int?).show(childFragmentManager)
            }
        }

        // The pair is reset to null after use because LiveData redelivers its last value to new
        // observers, which would otherwise send the same hello again after the view is recreated.
        PopSayHello.pairChannel.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                viewModel.sayHelloToGirl(it.first, it.second)
                PopSayHello.pairChannel.value = null
            }
        })

        val autoListenLoading = view.findViewById<View>(R.id.autoListenLoading)

        // One loading flag drives both the swipe spinner and the auto-listen loading view.
        viewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
            swipeRefreshLayout.isRefreshing = loading
            autoListenLoading.isVisible = loading
        })

        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        viewModel.exploreUsersLiveData.observe(viewLifecycleOwner, Observer {
            // The empty state appears for any empty list; for gender 1 it also appears with a
            // single user, so a one-item list shows it for gender 1 but not for others.
            emptyLayout.isVisible = (loadSelfInfo()?.gender == 1 && it.size < 2) || it.isEmpty()
        })

        viewModel.explorePagingData.observe(viewLifecycleOwner, Observer {
            adapter.submitData(lifecycle, it)
        })

        // A finished hello reloads the list, and the event is cleared so it is not handled again.
        viewModel.helloEvent.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapter.refresh()
                viewModel.helloEvent.value = null
            }
        })

        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        // The blur samples the activity's content view, clears each frame with the window
        // background and uses radius 20.
        activity?.window?.decorView?.run {
            val radius = 20f
            val rootView: ViewGroup = findViewById(android.R.id.content)
            val windowBackground: Drawable? = background
            blurView.setupWith(rootView, RenderScriptBlur(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius)
        }


        val autoListenText = view.findViewById<TextView>(R.id.autoListenText)
        view.findViewById<View>(R.id.menuAutoListen).apply {
            // The menu is shown only when the app channel contains "inner" and gender is 2.
            isVisible = getAppChannel().contains("inner") && loadSelfInfo()?.gender == 2
            setOnSingleClickListener {
                stopPlayMp3()
                toggleAutoListen(it)
            }
        }.also { autoListen ->
            autoListenState.observe(viewLifecycleOwner, Observer {
                // The text is reset only when the state is not true; while it is on, the countdown
                // observer supplies the text, so a count of 5 shows "自动中(5)".
                autoListen.setBackgroundResource(if (it == true) R.drawable.s_button_yellow else R.drawable.s_button_red)
                if (it != true) {
                    autoListenText.text = "开启自动刷新"
                }
            })
            countdown.observe(viewLifecycleOwner, Observer {
                autoListenText.text = "自动中($it)"
            })
            refreshEvent.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    viewModel.clearFirstLoad()
                    adapter.refresh()
                    refreshEvent.value = null
                }

            })
        }

        // When the theme is switchable the screen uses light colours (white background, dark
        // text), otherwise dark ones.
        val isThemeSwitchable = ThemeManager.isThemeSwitchable()
        swipeRefreshLayout.setBackgroundColor((if (isThemeSwitchable) "#FFFFFF" else "#151515").getColor())
        blurView.setOverlayColor((if (isThemeSwitchable) "#AAFFFFFF" else "#AA151515").getColor())
        userSearch.imageTintList = ColorStateList.valueOf(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
        titleView?.setTextColor(if (isThemeSwitchable) "#101418".getColor() else "#E9E9E9".getColor())
    }

    private fun createDiffCallback(): DiffUtil.ItemCallback<UserInfo> {
        return object : DiffUtil.ItemCallback<UserInfo>() {
            /**
             * Items match only when userId and the whole UserInfo are equal, so DiffUtil handles a
             * row with any changed field as a removal plus an insertion.
             */
            override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
                return newItem.userId == oldItem.userId && newItem == oldItem
            }

            override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
                // Contents are compared by userId alone; this is reached only for items that
                // already passed the full equality check above.
                return newItem.userId == oldItem.userId
            }
        }
    }
}
