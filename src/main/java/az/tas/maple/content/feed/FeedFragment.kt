/*
 * Builds the feed screen: it pads a status-bar image, opens the edit screen from an add button,
 * blurs a top bar over the activity content and pages two feed lists with matching tabs. The pages
 * list pairs a numeric feed type with a tab title. The adapter turns each type into a
 * FeedItemFragment, and TabBinder receives the titles in the same order, so tab i always labels
 * page i.
 */
package az.tas.maple.content.feed

import android.content.Intent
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
import az.tas.maple.blur.BlurRenderer
import az.tas.maple.tabs.TabBinder
import com.google.android.material.tabs.TabLayout
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.click
import core.launchActivity
import core.statusBarHeight
import eightbitlab.com.blurview.BlurView
import kotlin.Pair

@Suppress("DEPRECATION")
class FeedFragment : SuperFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equal to the status bar height pushes the image's content below the system
        // bar.
        view.findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
        // The safe call means the click is wired only if the layout contains feedAdd.
        view.findViewById<View>(R.id.feedAdd)?.click {
            launchActivity(Intent(it.context, FeedEditActivity::class.java))
        }
        val blurView = view.findViewById<BlurView>(R.id.blurViewTop)
        // Blur is only set up when the hosting window is available; the tabs are set up either way.
        activity?.window?.decorView?.let { decorView ->
            val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            // The blur samples the activity's content root, and the window background is used as
            // the frame-clear drawable.
            blurView.setupWith(rootView, BlurRenderer(view.context))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(20f)
        }
        // The first value is the feed type passed to FeedItemFragment.newInstance, and the second
        // is the tab title; list order sets both page order and tab order.
        val pages = listOf(1 to "动态", 2 to "关注")
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager2)
        // The child fragment manager and this fragment's lifecycle keep the page fragments nested
        // under this fragment.
        viewPager.adapter = FeedPagerAdapter(pages, childFragmentManager, lifecycle)
        TabBinder.bind(tabLayout, viewPager, pages.map { it.second })
    }

    class FeedPagerAdapter(
        private val pages: List<Pair<Int, String>>,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * With the current list, position 0 creates type 1 and position 1 creates type 2.
         */
        override fun createFragment(position: Int): Fragment {
            return FeedItemFragment.newInstance(pages[position].first)
        }

        override fun getItemCount(): Int = pages.size

    }

}
