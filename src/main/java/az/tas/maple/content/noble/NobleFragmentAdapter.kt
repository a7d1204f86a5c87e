/*
 * Supplies one NobleFragment page for each nobleLevelList entry, built from that entry's level and
 * icon. The page count is the list size, and it is read from the NobleInfo fixed at construction.
 */
package az.tas.maple.content.noble

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import az.tas.maple.model.NobleInfo

class NobleFragmentAdapter(
    private val nobleInfo: NobleInfo,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return NobleFragment.createInstance(
            nobleInfo.nobleLevelList[position].nobleLevel,
            nobleInfo.nobleLevelList[position].nobleIcon
        )
    }

    override fun getItemCount(): Int {
        return nobleInfo.nobleLevelList.size
    }

}
