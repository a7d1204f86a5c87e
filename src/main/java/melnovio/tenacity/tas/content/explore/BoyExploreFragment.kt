/*
 * Builds the explore screen: a header with a search button and a hidden ranking button, and a
 * two-page ViewPager2 whose pages are labeled by a TabLayout. onCreateView inflates the layout.
 * onViewCreated then finds the views, installs the pager adapter and only after that attaches the
 * TabLayoutMediator, because attaching needs an adapter already set. The mediator then calls
 * configureTab once per page to give each tab its custom view.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import androidx.core.content.ContextCompat
import melnovio.tenacity.tas.content.explore.boy.BoysFragment1
import melnovio.tenacity.tas.content.explore.boy.BoysFragment2
import melnovio.tenacity.tas.content.widgets.GradientTabLayout
import melnovio.tenacity.tas.content.ranking.AtvRanking

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R

import core.setOnSingleClickListener
import core.startActivityFromTop
import core.SuperFragment

/**
 * 上面频道切换 + 下发内容切换
 */
class BoyExploreFragment : SuperFragment() {

    /**
     * Called by the mediator for each page position. The position indexes tabTitles, so it must
     * stay below that list's size, which is two here.
     */
    private fun configureTab(tabTitles: List<String>, tab: TabLayout.Tab, position: Int) {
        // The view is inflated with no parent, so layout params declared on the root of
        // custom_tab_item are not applied.
        val customView =
            LayoutInflater.from(requireContext()).inflate(R.layout.custom_tab_item, null)
        val textView = customView.findViewById<TextView>(R.id.tab_text)
        textView.text = tabTitles[position]
        // 从资源加载 ColorStateList
        val colorStateList = ContextCompat.getColorStateList(requireContext(), R.color.tab_text_color)
        // 设置 ColorStateList 到 TextView
        textView.setTextColor(colorStateList!!)

        tab.customView = customView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val userSearch = view.findViewById<ImageView>(R.id.userSearch)
        userSearch.setOnSingleClickListener {
            startActivityFromTop(Intent(it.context, AtvSearchUser::class.java))
        }

        val ranking = view.findViewById<View>(R.id.ranking)
        // The view is hidden at creation, but its click handler stays attached and fires only if
        // the view is made visible again.
        ranking.visibility = View.GONE
        ranking.setOnSingleClickListener {
            startActivityFromTop(Intent(it.context, AtvRanking::class.java))
        }

        val tabLayout = view.findViewById<GradientTabLayout>(R.id.tabLayout)
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)

        val tabTitles = listOf("精选", "颜值")
        val fragmentList = listOf(
            TabFragment.newInstance(2),
            TabFragment.newInstance(3)
        )

        // 创建 ViewPager2 的 Adapter
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Pages are created lazily by position, and because the adapter is built on this
            // fragment, the pages follow its lifecycle. Positions run only from 0 to getItemCount
            // minus one, so the else branch is reached only if the count grows past two without a
            // new case here.
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> BoysFragment1()
                    1 -> BoysFragment2()
                    else -> throw IllegalArgumentException("Invalid tab position $position")
                }
            }

            // The page count is the size of fragmentList (two), not the fragments it holds; the
            // pages themselves come from createFragment.
            override fun getItemCount(): Int = fragmentList.size
        }

        // 将 TabLayout 和 ViewPager2 绑定
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tabTitles, tab, position)
        }.attach()

        tabLayout.setBackgroundColor(Color.TRANSPARENT)
    }
}
