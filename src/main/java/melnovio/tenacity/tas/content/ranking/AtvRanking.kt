/*
 * Builds a tabbed ranking screen once the list of ranking types arrives. Each AppRankingTitleInfo
 * becomes one ViewPager2 page holding a RankingFragment, plus one tab titled with its full name.
 * onCreate observes the list, then requests it, and setupPager wires the adapter, page callback
 * and TabLayoutMediator on the first emission only. The menu icon shows the remark of whichever
 * page is selected. Colours for tabs, header and icon come from two fixed sets chosen by
 * ThemeManager.isThemeSwitchable().
 */
package melnovio.tenacity.tas.content.ranking

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.AppRankingTitleInfo
import melnovio.tenacity.util.ThemeManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.logDebug
import core.setOnSingleClickListener

class AtvRanking : SuperActivity() {

    /**
     * Set on the first call to setupPager, so later emissions of the ranking list are ignored and
     * the pages keep the first list received.
     */
    private var pagerReady = false
    /**
     * Kept so onDestroy can unregister it; stays null if no list ever arrived, and the unregister
     * is then skipped.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private val viewPager by lazy {
        findViewById<ViewPager2>(R.id.viewPager2)
    }

    private val tabLayout by lazy {
        findViewById<TabLayout>(R.id.tabLayout)
    }

    private val titleLayout by lazy {
        findViewById<TitleLayout>(R.id.topLayout)
    }

    private val topBg by lazy {
        findViewById<View>(R.id.topBg)
    }

    private val menus by lazy {
        findViewById<ImageView>(R.id.menus)
    }

    private fun setupPager(data: List<AppRankingTitleInfo>) {
        if (pagerReady) return
        pagerReady = true

        logDebug {
            "AtvRanking setupPager ${data.joinToString { it.rankingTitleFull ?: "" }}"
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager.adapter = RankingPagerAdapter(data, supportFragmentManager, lifecycle)
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The menu click is rebound on every page change with the current position
                // captured, so the dialog shows the remark of the selected page; a null remark
                // shows an empty message. position stays inside data because the adapter's count
                // is data.size.
                menus.setOnSingleClickListener {
                    PopAlert.Builder(it.context).setTitle("榜单介绍")
                        .setMessage(data[position].rankingRemark ?: "")
                        .setPositiveButton("好的") { dialog, which ->
                        }
                        .create()
                        .show()
                }
            }
        }.also {
            viewPager.registerOnPageChangeCallback(it)
        }

        // attach needs the pager adapter set above, or it throws. With autoRefresh true, the tabs
        // are rebuilt whenever the adapter reports data changes.
        TabLayoutMediator(
            tabLayout, viewPager, true
        ) { tab, position ->
            tab.text = data[position].rankingTitleFull
        }.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "排行榜页面"
        setContentView(R.layout.atv_ranking)
        titleLayout.loadingText.text = "排行榜"
        rankingTypeListLiveData.observe(this) { setupPager(it) }
        requestRankingTypeList()

        // Picks between two fixed colour sets for indicator, selected tab text, header background
        // and icon tint; the unselected tab text colour is the same in both.
        val isLightTheme = ThemeManager.isThemeSwitchable()
        tabLayout.setSelectedTabIndicatorColor(if (isLightTheme) "#101418".getColor() else "#E9E9E9".getColor())
        tabLayout.setTabTextColors("#566470".getColor(), if (isLightTheme) "#101418".getColor() else "#E9E9E9".getColor())

        titleLayout.setBackgroundColor(Color.TRANSPARENT)
        topBg.setBackgroundColor((if (isLightTheme) "#FFFFFF" else "#151515").getColor())
        menus.imageTintList = ColorStateList.valueOf((if (isLightTheme) "#101418" else "#E9E9E9").getColor())
    }

    override fun onDestroy() {
        super.onDestroy()
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
    }

    /**
     * One page per ranking type, so an empty list gives no pages and no tabs. Each fragment is
     * created from that entry's rankingId and subRankingId.
     */
    private class RankingPagerAdapter(
        private val data: List<AppRankingTitleInfo>,
        manager: FragmentManager,
        lifecycle: Lifecycle,
    ) : FragmentStateAdapter(manager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return RankingFragment.newInstance(data[position].rankingId, data[position].subRankingId)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }
}
