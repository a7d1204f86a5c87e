/*
 * Builds the explore screen: it inflates the layout, pushes the status-bar image down by the
 * status bar height, wires the search and ranking buttons, blurs the top bar, and fills a
 * ViewPager2 with one ExploreItemFragment per tab. The tab list is picked from the signed-in
 * user's gender. The same list feeds both the pager adapter, by key, and the TabLayout, by title,
 * so page i and label i always match.
 */
package az.tas.maple.content.explore

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import az.tas.maple.getSelfInfo
import az.tas.maple.content.ranking.RankingActivity
import az.tas.maple.ia.n3
import az.tas.maple.ui.bind
import com.google.android.material.tabs.TabLayout
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.launch
import core.onClick
import core.statusBarHeight
import eightbitlab.com.blurview.BlurView

class ExploreFragment : SuperFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(requireContext())
        .inflate(R.layout.explore_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top padding equal to the status bar height keeps the image's content below the system
        // bar.
        view.findViewById<ImageView>(R.id.sysStatusBar)
            .setPadding(0, statusBarHeight(), 0, 0)

        view.findViewById<ImageView>(R.id.userSearch).onClick {
            Intent(it.context, SearchUserActivity::class.java).launch()
        }
        view.findViewById<View>(R.id.ranking).apply {
            // When getSelfInfo() returns null, the gender check is false, so the ranking entry
            // stays hidden.
            visibility = if (getSelfInfo()?.gender == 2) View.VISIBLE else View.GONE
            onClick {
                Intent(it.context, RankingActivity::class.java).launch()
            }
        }
        view.findViewById<BlurView>(R.id.blurViewTop).apply {
            val radius = 20f
            // Blur is only set up when the hosting window is available
            activity?.window?.decorView?.let { decorView ->
                val rootView: ViewGroup = decorView.findViewById(android.R.id.content)
                val windowBackground: Drawable? = decorView.background
                // The blur samples the activity's content root and is first cleared with the
                // window background, so transparent areas are not left blank.
                setupWith(rootView, n3(view.context))
                    .setFrameClearDrawable(windowBackground)
                    .setBlurRadius(radius)
            }
        }


        // The set of tabs depends on the signed-in user's gender
        val tabs = if (getSelfInfo()?.gender == 2) {
            listOf(
                "default" to "精选",
                "new" to "新人",
                "talked" to "聊过",
            )
        } else {
            listOf(
                "default" to "精选",
                "beauty" to "颜值",
            )
        }
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager2 = view.findViewById<ViewPager2>(R.id.viewPager2)
        // Pages are child fragments of this fragment, so they are kept and restored together with
        // it.
        viewPager2.adapter = ExploreTabAdapter(tabs, childFragmentManager, lifecycle)
        // Titles are mapped in list order, which keeps each label in step with the adapter's page
        // at the same index.
        tabLayout.bind(viewPager2, tabs.map { it.second })

    }


    /**
     * Maps each pager position to the key, the first element of the tab pair. The title, the
     * second element, is not used here.
     */
    class ExploreTabAdapter(
        private val tabs: List<Pair<String, String>>,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun createFragment(position: Int): Fragment {
            // The position is always below tabs.size because getItemCount returns that size. For
            // example, position 1 in the three-tab list creates the page for "new".
            return ExploreItemFragment.newInstance(tabs[position].first)
        }
    }


}
