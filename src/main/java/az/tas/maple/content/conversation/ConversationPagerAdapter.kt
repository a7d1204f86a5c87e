/*
 * Supplies ViewPager2 pages, one per title string, each built as a new ConversationItemFragment.
 */
package az.tas.maple.content.conversation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ConversationPagerAdapter(val items: List<String>, manager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(manager, lifecycle) {
    override fun getItemCount(): Int = items.size

    /**
     * The position is ignored, so every page gets the same fragment type with no arguments.
     */
    override fun createFragment(position: Int): Fragment {
        return ConversationItemFragment()
    }
}
