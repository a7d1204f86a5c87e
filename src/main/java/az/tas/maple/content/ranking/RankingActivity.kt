/*
 * Ranking screen whose tabs and pages come from a list of ranking types. onCreate observes that
 * list before requesting it. setupPager builds the pager only on the first emission, adding one
 * RankingFragment page per type and binding tab titles through TabLayoutMediator. A page-change
 * callback keeps the menu button's click pointed at the remark of the page currently shown.
 */
package az.tas.maple.content.ranking

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import az.tas.maple.content.PopAlert
import az.tas.maple.content.TitleLayout
import az.tas.maple.model.AppRankingTitleInfo
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.log
import core.onClick
import core.toColor

class RankingActivity : SuperActivity() {

    private val viewPager2 by lazy { findViewById<ViewPager2>(R.id.viewPager2) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    /* --------- TOP START --------- */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val topBg by lazy { findViewById<View>(R.id.topBg) }
    private val menus by lazy { findViewById<ImageView>(R.id.menus) }
    /* --------- TOP END --------- */

    private var pagerSetUp = false
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("排行榜页面")
        setContentView(R.layout.ranking_activity)
        getRankingTypeList().observe(this) { setupPager(it) }
        requestRankingTypeList()

        /* -----TABLAYOUT START ----- */
        tabLayout.setSelectedTabIndicatorColor("#333333".toColor())
        // Unselected tabs are grey, while the selected tab and its indicator are dark.
        tabLayout.setTabTextColors("#A5A5A5".toColor(), "#333333".toColor())
        /* -----TABLAYOUT END ----- */

        /* ----- TOP START ----- */
        topLayout.setBackgroundColor(Color.TRANSPARENT)
        topBg.setBackgroundColor("#FFFFFF".toColor())
        menus.imageTintList = ColorStateList.valueOf("#333333".toColor())
        /* ----- TOP END ----- */
    }

    override fun onDestroy() {
        super.onDestroy()
        pageCallback?.let { viewPager2.unregisterOnPageChangeCallback(it) }
    }

    private fun setupPager(data: List<AppRankingTitleInfo>) {
        // Later emissions of the type list are ignored, so the tabs keep the first list even if it
        // changes.
        if (pagerSetUp) return
        pagerSetUp = true
        log {
            "AtvRanking setupPager ${data.joinToString { it.rankingTitleFull ?: "" }}"
        }
        val tl = findViewById<TabLayout>(R.id.tabLayout)
        val vp = viewPager2
        vp.adapter = RankingPagerAdapter(data, supportFragmentManager, lifecycle)
        val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
            // Re-sets the click on each selection so the dialog shows the remark for that
            // position, and a null remark falls back to an empty string.
            override fun onPageSelected(position: Int) {
                menus.onClick{
                    PopAlert.Builder(it.context)
                        .setTitle("榜单介绍")
                        .setMessage(data[position].rankingRemark?:"")
                        .setPositiveButton("好的"){ _,_->
                        }
                        .create().show()
                }
            }
        }
        vp.registerOnPageChangeCallback(pagerCallback)


        // With autoRefresh set to true, the mediator rebuilds the tabs when the adapter's data set
        // changes, and each tab's text is that type's rankingTitleFull.
        TabLayoutMediator(tl, vp, true){
                tab, position->
            tab.setText(data[position].rankingTitleFull)
        }.attach()
    }
}
