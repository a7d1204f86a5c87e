/*
 * Supplies one ranking page per title entry and creates each page from that entry's rankingId and
 * subRankingId, so the page count is the size of the title list.
 */
package az.tas.maple.content.ranking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import az.tas.maple.model.AppRankingTitleInfo

class RankingPagerAdapter(
    private val titles: List<AppRankingTitleInfo>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        val ids = titles[position]
        return RankingFragment.createInstance(ids.rankingId, ids.subRankingId)
    }

    override fun getItemCount() = titles.size
}
